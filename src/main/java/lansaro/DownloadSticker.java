/*
 * Shows one sticker category as a three-column grid read from a Firebase reference named by the
 * category, mixes native ads into that grid, and exports the category to WhatsApp as a sticker
 * pack once it is unlocked. Every snapshot rebuilds listItems, and showStickers hands that list to
 * a new StickerAdapter and starts loading ads, which insertNativeAds later splices into the same
 * list. The add button either offers a rewarded video, whose reward stores a per-category unlock
 * flag in PreferenceHelper, or runs PackExportTask. That task calls prepareStickerPack, which
 * builds the pack and stores it with Hawk, and then saveStickerImages, which reads the pack's
 * stickers and writes the downloaded images under the app's files directory, before it sends the
 * enable intent. The static position, stickerPackId and stickersDir fields carry the pack id and
 * the folder to the static save methods.
 */
package lansaro;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.stickers.Sticker;
import com.cyrelia.lansaro.stickers.StickerPack;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadSticker extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Root folder for saved sticker images, the app files directory plus "/stickers_asset";
     * saveStickerImages sets it, and both static save methods build their paths from it.
     */
    public static String stickersDir;
    /**
     * Folder of the pack being exported, set by prepareStickerPack from stickerPackId.
     */
    public static String packDir;
    private static final String TAG = "DownloadSticker";
    /**
     * Categories received in the "Data" extra; the entry at position supplies the pack title and
     * tray icon URL.
     */
    public ArrayList<StickerCategoryModel> stickerCategories;
    /**
     * How many native ads loadNativeAds requests; the snapshot listener sets it before each
     * showStickers call.
     */
    public int nativeAdCount;
    /**
     * Stickers of the latest snapshot in snapshot order; index i here pairs with index i of
     * stickers during the image download.
     */
    public ArrayList<StickerCategoryModel> fetchedStickers;
    /**
     * Index from the "position" extra; it becomes the pack id and the folder name the save methods
     * write into.
     */
    static int position;
    /**
     * Every pack stored under the Hawk key "sticker_packs", reloaded and rewritten by
     * prepareStickerPack.
     */
    public static ArrayList<StickerPack> allStickerPacks = new ArrayList<>();
    /**
     * The position as text, used as the Hawk key of the sticker list, the pack identifier and the
     * image folder name.
     */
    static String stickerPackId;
    ProgressDialog progressDialog;
    /**
     * The exported pack's sticker list, set by prepareStickerPack and read by saveStickerImages,
     * so the first must run before the second.
     */
    private List<Sticker> stickers;
    /**
     * Scratch list, filled, stored in Hawk and cleared on each prepareStickerPack call.
     */
    private List<Sticker> stickerList;
    private ArrayList<String> imagePaths;
    private ProgressBar progressBar;
    /**
     * A single empty-string entry, shared by every Sticker the pack builds.
     */
    private List<String> emojis;
    private StickerPack stickerPack;
    private RecyclerView recyclerView;
    private TextView addToWhatsappButton;
    private String category;
    private ImageView lockImage;
    private RewardedVideoAd rewardedAd;
    private AdLoader nativeAdLoader;
    /**
     * Mixed grid rows of StickerCategoryModel and UnifiedNativeAd; the adapter holds this same
     * list, so changes made here appear after a notify.
     */
    private List<Object> listItems = new ArrayList<>();
    /**
     * Native ads loaded so far; insertNativeAds spreads them through listItems.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    private final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Every reader takes packList.get(0), so the first pack added in this activity instance is the
     * one exported.
     */
    private ArrayList<StickerPack> packList=new ArrayList<>();
    /** The category's reference and its listener, removed when the screen is destroyed. */
    private Firebase stickerRef;
    private ValueEventListener stickerListener;

    /**
     * True from the moment the user chooses to watch until the ad closes or fails to load; only
     * while it is true does a loaded rewarded ad get shown.
     */
    private boolean videoAdWatched=false;
    /** The image requests of the running export; the enable intent waits for them. */
    private final List<FutureTarget<Bitmap>> pendingSaves = new ArrayList<>();

    /**
     * Writes a WEBP at quality 90 into stickersDir/<position>/, replacing any file of the same
     * name; the folder comes from the static position field rather than the String argument, and
     * write errors are printed and swallowed.
     */
    public static void saveStickerImage(Bitmap image, String name, String position) {
        File myDir = new File(stickersDir + "/" + DownloadSticker.position);
        Log.d("mydir:", String.valueOf(myDir));
        myDir.mkdirs();
        // An encoded "%2F" would otherwise stay in the file name as literal text, so it is turned
        // into "_".
        name = name.replace("%2F", "_");
        File file = new File(myDir, name);
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.WEBP, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a PNG into a "try" subfolder of the pack folder under the .webp name changed to .png;
     * PNG is lossless, so Bitmap.compress ignores the quality of 40.
     */
    public static void savePngImage(Bitmap image, String name, String position) {

        File myDir = new File(stickersDir + "/" + DownloadSticker.position + "/try");
        myDir.mkdirs();
        String updatedString = name.replace(".webp", ".png");
        File file = new File(myDir, updatedString);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 40, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks PackageManager for the package; a NameNotFoundException means it is missing, and a
     * toast is shown before returning false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "whatsapp is not installed in your device", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private static String extractFileName(String urlPath) {
        return urlPath.replaceFirst(".*/([^/?]+).*", "$1").replace("%2F", "_").replace("%20", "_");
    }

    /**
     * Requests nativeAdCount ads with the ad unit id from resources; both the loaded and the
     * failed callback call insertNativeAds only once the loader has stopped loading, so the ads
     * are inserted once per finished batch.
     */
    private void loadNativeAds() {
        nativeAdLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.nativeads))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.add(unifiedNativeAd);
                        if (!nativeAdLoader.isLoading()) {
                            insertNativeAds();
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (!nativeAdLoader.isLoading()) {
                            insertNativeAds();
                        }

                        Log.e("MainActivity", "The previous native ad failed to load. Attempting"
                                + " to load another.");
                    }
                }).build();
        nativeAdLoader.loadAds(new AdRequest.Builder().build(), nativeAdCount);
    }

    /**
     * Spaces the ads evenly, starting at row 6: offset is the list size divided by the ad count
     * plus one, taken before any insert. With 20 stickers and 2 ads the offset is 11, so the ads
     * land at 6 and 17; each index is clamped to the current size, so a short list gets its ad at
     * the end.
     */
    private void insertNativeAds() {
        if (nativeAds.isEmpty()) {
            return;
        }
        int offset = (listItems.size() / nativeAds.size()) + 1;
        int index = 6;
        for (UnifiedNativeAd ad : nativeAds) {
            listItems.add(Math.min(index, listItems.size()),ad);
            index = index + offset;
        }
        // An adapter already showing the list is told that it changed.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_sticker);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        recyclerView = findViewById(R.id.rv_recycleview1);
        progressBar=findViewById(R.id.progressBar);
        lockImage=findViewById(R.id.imglock);

        // Three columns; the span lookup below gives ad rows (view type 1) all three spans and
        // sticker rows one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // The view types come from StickerAdapter.getItemViewType, so both places must
                // agree on 1 meaning an ad.
                switch(recyclerView.getAdapter().getItemViewType(i)) {
                    case 0:
                        return 1;
                    case 1:
                        return 3;
                    default:
                        return 1;
                }
            }
        });

        packList = new ArrayList<>();
        imagePaths = new ArrayList<>();
        stickerList = new ArrayList<>();
        emojis = new ArrayList<>();
        // Each Sticker is given this one-element emoji list.
        emojis.add("");

        // The intent must carry "Data", "catval" and "position"; the category name is used as the
        // toolbar title, the database path and the unlock key.
        Bundle bundle = getIntent().getExtras();
        stickerCategories = bundle.getParcelableArrayList("Data");
        category = bundle.getString("catval");
        position = bundle.getInt("position");
        getSupportActionBar().setTitle(category);

        requestStoragePermission();


        progressBar.setVisibility(View.VISIBLE);

        Firebase.setAndroidContext(this);
        stickerRef= new Firebase("https://sticker-app.example/sticker/"+category);
        // The listener fires with the current data and again on every change until onDestroy
        // removes it.
        stickerListener = stickerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {



                // Clearing first makes a second snapshot replace the grid instead of appending to
                // it.
                if(listItems!=null&&listItems.size()>0)
                    listItems.clear();
                fetchedStickers = new ArrayList<>();

                for (com.firebase.client.DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                    StickerCategoryModel stickerCategoryModel = new StickerCategoryModel();
                    // Each child's key becomes the title, and its value, read as a string, becomes
                    // the image URL.
                    stickerCategoryModel.setTitle(childSnapshot.getKey());
                    stickerCategoryModel.setImage(childSnapshot.getValue().toString());
                    fetchedStickers.add(stickerCategoryModel);
                    listItems.add(stickerCategoryModel);
                }
                // loadAds requests nativeAdCount native ads, so this asks for one ad.
                nativeAdCount=1;
                // Runs on every snapshot, so each change installs a new adapter and starts a new
                // ad load.
                showStickers();

            }

            @Override
            public void onCancelled(FirebaseError error) {
                // On a failed read the spinner is hidden, and the grid and the add button stay
                // unset.
                progressBar.setVisibility(View.GONE);
                System.out.println("The read failed: " + error.getMessage());
            }
        });
        addToWhatsappButton=findViewById(R.id.addtowhatsapp);
        rewardedAd= MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        // A locked category preloads a rewarded ad so it can be shown at once on request; an
        // unlocked one only hides the lock icon.
        if(!PreferenceHelper.getBoolean(getApplicationContext(),category)) {
            loadRewardedAd();
        }
        else lockImage.setVisibility(View.GONE);
    }

    public void showStickers() {

        // Ads load asynchronously; insertNativeAds later edits listItems and notifies the adapter
        // set just below.
        loadNativeAds();
        if (getApplicationContext() != null) {
            StickerAdapter mAdapter = new StickerAdapter(getApplicationContext(), listItems);
            recyclerView.setAdapter(mAdapter);
            progressBar.setVisibility(View.GONE);
            // The click handler is wired only after data has arrived, so the button does nothing
            // before the first snapshot.
            setupUnlockButton();
        }
    }

    public void setupUnlockButton() {

        this.addToWhatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The flag is read at click time, so an unlock earned from a reward takes effect
                // without rewiring the button.
                if(!PreferenceHelper.getBoolean(getApplicationContext(),category))
                    showWatchAdDialog();
                else addToWhatsapp();
            }
        });
    }

    private void addToWhatsapp() {
        // isPackageInstalled shows its own toast when the app is missing.
        if (isPackageInstalled("com.whatsapp")) {
            // The export sleeps and blocks on image requests, so it runs in an AsyncTask rather
            // than on the main thread.
            new PackExportTask().execute();
        }
    }

    /**
     * Queues the tray icon and each sticker image as Glide requests and records their futures in
     * pendingSaves, so runExport can block until every one has finished.
     */
    public void saveStickerImages() {
        pendingSaves.add(Glide
                .with(this)
                .asBitmap()
                .apply(new RequestOptions().override(96, 96))
                .load(this.stickerCategories.get(position).getIcon())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                        Matrix matrix = new Matrix();
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.TRANSPARENT);
                        // Each half is computed separately by integer division; a 96 by 64 bitmap
                        // gets an offset of 48-48 = 0 across and 48-32 = 16 down.
                        matrix.postTranslate(canvas.getWidth() / 2 - resource.getWidth() / 2, canvas.getHeight() / 2 - resource.getHeight() / 2);
                        canvas.drawBitmap(resource, matrix, null);
                        // savePngImage changes .webp to .png, which gives the same file name that
                        // prepareStickerPack records as the tray image.
                        savePngImage(bitmap, extractFileName(extractFileName(stickerCategories.get(position).getIcon())), stickerPackId);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                }).submit());
        // Set before the loop, which uses it in its existence checks.
        stickersDir = getApplicationContext().getFilesDir() + "/stickers_asset";

        // Bounding by both sizes keeps the index within range if the stored pack and the snapshot
        // differ in count.
        for (int i = 0; i < Math.min(fetchedStickers.size(), stickers.size()); i++) {

            // The folder is the pack identifier, the same position text the save methods use, so a
            // sticker already on disk is not downloaded again.
            if (!new File(stickersDir + "/" + packList.get(0).identifier + "/" + stickers.get(i).imageFileName).exists()) {
                // The callback runs later and needs a final copy of the index.
                final int finalI = i;
                pendingSaves.add(Glide
                        .with(getApplicationContext())
                        .asBitmap()
                        .apply(new RequestOptions().override(512, 512))
                        .load(fetchedStickers.get(i).getImage())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // 512 by 512 is the sticker canvas; smaller bitmaps are centred
                                // with the same arithmetic as the icon.
                                Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                                Matrix matrix = new Matrix();
                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawColor(Color.TRANSPARENT);
                                matrix.postTranslate(canvas.getWidth() / 2 - resource.getWidth() / 2, canvas.getHeight() / 2 - resource.getHeight() / 2);
                                canvas.drawBitmap(resource, matrix, null);
                                Log.d("image save", extractFileName(fetchedStickers.get(finalI).getImage()));

                                // The name comes from extractFileName on the same URL that
                                // prepareStickerPack uses for the Sticker, so the saved file
                                // and the pack entry share a name.
                                saveStickerImage(bitmap, extractFileName(fetchedStickers.get(finalI).getImage()), String.valueOf(finalI));
                                return true;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }
                        }).submit());

            }
        }
    }

    /**
     * Builds the pack for the current position, stores its sticker list in Hawk under the pack id,
     * and merges the pack into the stored "sticker_packs" list; exceptions inside the try are
     * printed and ignored. It then derives packDir, stickers and imagePaths, and saveStickerImages
     * depends on stickers.
     */
    public void prepareStickerPack() {


        try {
            // The id is the position as text, so one category position always maps to the same
            // pack and folder.
            DownloadSticker.stickerPackId = String.valueOf(position);
            packList.add(new StickerPack(stickerPackId,stickerCategories.get(position).getTitle(),"Example Studio",extractFileName(stickerCategories.get(position).getIcon().replace(".webp",".png")),"support@studio.example","","",""));
            for (int i = 0; i < fetchedStickers.size(); i++)
                stickerList.add(new Sticker(extractFileName(fetchedStickers.get(i).getImage()), emojis));
            Hawk.put(stickerPackId, stickerList);
            packList.get(0).setAndroidPlayStoreLink("https://play.google.com/store?hl=en");
            // The sticker list is read back from Hawk under the key just written, because
            // stickerPackId equals String.valueOf(position).
            packList.get(0).setStickers(Hawk.get(String.valueOf(position), new ArrayList<>()));
            stickerList.clear();
            // The packs saved before, in this process or an earlier one, stay; this pack replaces
            // its own earlier entry.
            allStickerPacks = Hawk.get("sticker_packs", new ArrayList<>());
            // If the packs "0" and "3" are stored and "3" is exported, the old "3" is dropped and
            // the new one appended, leaving "0" and then the new "3".
            allStickerPacks.removeIf(pack -> pack.identifier.equals(stickerPackId));
            allStickerPacks.add(packList.get(0));
            Hawk.put("sticker_packs", allStickerPacks);
        } catch (Exception e) {
            e.printStackTrace();
        }

        packDir = getApplicationContext().getFilesDir() + "/stickers_asset/" + stickerPackId + "/";
        stickers = packList.get(0).getStickers();
        // Only the first sticker's file is checked, and that one check decides for every entry
        // whether imagePaths gets a bare name or a full path; the pack must have at least one
        // sticker.
        File f = new File(packDir + stickers.get(0).imageFileName);
        for (Sticker item : stickers) {
            if (!f.exists())
                imagePaths.add(item.imageFileName);
            else imagePaths.add(packDir + item.imageFileName);
        }
    }

    /**
     * Every branch falls through to the superclass call, so the result is whatever the base class
     * returns.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        if (id == R.id.action_more) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example+Developer&c=apps")));

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "App no found", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.action_rate) {
            // The market: link opens a store app; if no activity handles it, the http store page
            // is opened instead.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }
        } else if (id == R.id.action_share) {
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                // Plain-text share of the app name and its store page, built from this app's
                // package name.
                i.putExtra(Intent.EXTRA_TEXT, "Best app for " + getResources().getString(R.string.app_name) + ", Please download and review it.==> https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                i.setType("text/plain");
                startActivity(i);
            } catch (Exception e3) {
                Toast.makeText(getApplicationContext(), "App no found", Toast.LENGTH_LONG).show();
            }
        } else if (id == android.R.id.home) {


            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops later snapshots from calling showStickers on a destroyed
        // activity and from keeping a reference to it.
        if (stickerListener != null) {
            stickerRef.removeEventListener(stickerListener);
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
        System.gc();
    }

    private void requestStoragePermission() {
        // Only the write permission is checked, but both storage permissions are requested
        // together under request code 1.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onResume() {
        // The rewarded ad is resumed and paused along with the activity lifecycle.
        if (rewardedAd != null) {
            rewardedAd.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (rewardedAd != null) {
            rewardedAd.pause(this);
        }
        super.onPause();
    }

    private void unlockStickerPack() {
            // The unlock is stored per category name, so it persists across launches and is
            // checked by onCreate and by the button.
            PreferenceHelper.saveBoolean(getApplicationContext(),category,true);
            lockImage.setVisibility(View.GONE);
    }

    /**
     * Starts loading when no ad is ready, with a waiting toast if the user has already asked to
     * watch; when an ad is ready and was asked for, it is shown now, and otherwise
     * onRewardedVideoAdLoaded shows it once loading finishes.
     */
    private void loadRewardedAd() {
        if (rewardedAd != null && !rewardedAd.isLoaded()) {
            if(videoAdWatched)
                Toast.makeText(getApplicationContext(),getString(R.string.waiting_message),Toast.LENGTH_LONG).show();
            rewardedAd.loadAd(getString(R.string.video_ads),
                    new AdRequest.Builder().build());
        }
        else if(rewardedAd != null&&rewardedAd.isLoaded()&&videoAdWatched) rewardedAd.show();
    }

    /**
     * Custom dialog: "watch" sets videoAdWatched before loadRewardedAd, so the ad gets shown
     * either at once or when its load completes; "cancel" only dismisses.
     */
    private void showWatchAdDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.customvideoadsdialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();

        final TextView textViewWatchAds= dialogView.findViewById(R.id.txtwatchads);
        final TextView textViewCancel= dialogView.findViewById(R.id.txtcancel);

        textViewWatchAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoAdWatched=true;
                dialog.dismiss();
                loadRewardedAd();
            }
        });

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The reward alone unlocks the category; closing the video early without a reward leaves
        // it locked.
        unlockStickerPack();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() { }

    @Override
    public void onRewardedVideoAdOpened() {  }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A preload started in onCreate also ends here, and it is only shown if the user has
        // already chosen to watch.
        if(rewardedAd.isLoaded()&&videoAdWatched)
            rewardedAd.show();
    }

    @Override
    public void onRewardedVideoStarted() { }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Clearing the flag keeps a later successful load from opening an ad the user did not just
        // ask for.
        videoAdWatched=false;
        Toast.makeText(this, getString(R.string.videoloadfailed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // After closing, the ad is no longer loaded, so the next request goes through
        // loadRewardedAd's load branch.
        videoAdWatched=false;
    }

    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private final Context context;
        private final List<Object> items;

        public StickerAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 marks native ad rows and 0 marks sticker rows, which matches the span
            // lookup in onCreate.
            return (items.get(position) instanceof UnifiedNativeAd) ? 1 : 0;
        }

        // Creates new views for the stickers.
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType != 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.stickerlayout, parent, false);
                return new StickerViewHolder(view);
            } else {
                View unifiedNativeLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.unifiednativeads,
                        parent, false);
                return new NativeAdViewHolder(unifiedNativeLayoutView);
            }
        }

        // Replace the contents of a view.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if(viewType != 1) {
                final StickerViewHolder finalHolder = (StickerViewHolder) holder;
                StickerCategoryModel mItem = (StickerCategoryModel) items.get(position);
                // Both listener methods return false, so Glide goes on with its normal handling of
                // the target; the placeholder shows until the image arrives.
                Glide.with(getApplicationContext()).load(mItem.getImage()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        return false;
                    }
                }).apply(new RequestOptions().placeholder(R.drawable.loadingsticker)).into(finalHolder.thumbnail);

            } else {
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                NativeAdViewHolder nativeAdHolder = (NativeAdViewHolder) holder;

                UnifiedNativeAdView adView = nativeAdHolder.getAdView();
                
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                NativeAd.Image icon = nativeAd.getIcon();

                // Missing assets are made INVISIBLE rather than GONE, so the ad layout keeps its
                // size.
                if (icon == null) {
                    adView.getIconView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // Registers the ad with its view after the asset views are filled.
                adView.setNativeAd(nativeAd);

            }

        }

        // Return the size of your dataset.
        @Override
        public int getItemCount() {
            return items.size();
        }

        // Provide a reference to the views for each data item
        public class StickerViewHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnail;

            StickerViewHolder(View v) {
                super(v);
                this.thumbnail = v.findViewById(R.id.ivImage1);
            }
        }

    }

    /**
     * Shows a spinner dialog, runs runExport on a background thread, then sends the enable intent
     * on the main thread.
     */
    private class PackExportTask extends AsyncTask<String,String,String>{

        int progress;
        @Override
        protected String doInBackground(String... strings) {

            return runExport(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            onExportFinished(s);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DownloadSticker.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
            Log.d("pd status","created n displayed");
            super.onPreExecute();
        }

        protected void onProgressUpdate(String... values) {
            // Reads the progress field that runExport's loop writes.
            progressDialog.setProgress(progress);
            Log.d("pd status","in progress");
            super.onProgressUpdate(values);
            super.onProgressUpdate(values);
            Log.d("Update", String.valueOf(values));
        }

        protected String runExport(String... params) {
            // The order matters: prepareStickerPack sets the stickers list that saveStickerImages
            // reads.
            prepareStickerPack();
            saveStickerImages();
            Log.d(TAG, "MyAsyncTask@doInBackground from another thread");
            int i = 0;
            // Runs 81 iterations of 100 ms, which waits at least 8.1 s. Glide saves run on their
            // own callbacks, so the enable intent then also waits for every image request to
            // finish. An interrupt ends the first wait early.
            while (i <= 80) {
                try {
                    progress=i;
                    i++;
                    Thread.sleep(100);
                    Log.d("pd status","running" +i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // get blocks until each request ends; a failed load throws here and is caught per
            // request, so the wait still covers the rest.
            for (FutureTarget<Bitmap> save : pendingSaves) {
                try {
                    save.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Clearing the list keeps the next export from waiting on finished requests again.
            pendingSaves.clear();
            return null;
        }

        /**
         * Runs on the main thread: dismisses the dialog, then asks WhatsApp to add the pack,
         * passing its identifier, its name and the content provider authority that serves the
         * pack.
         */
        protected void onExportFinished(String result) {
            Log.d("TTT", "OnClick...");
            progressDialog.dismiss();
            stickerPack = packList.get(0);
            if (stickerPack != null) {
                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", stickerPack.identifier);
                intent.putExtra("sticker_pack_authority", "com.cyrelia.dpandstatus.provider.StickerContentProvider");
                intent.putExtra("sticker_pack_name", stickerPack.name);
                try {
                    // Request code 200; if no activity handles the action, the
                    // ActivityNotFoundException is reported in a toast.
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "error" + e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.d("ERROR", String.valueOf(e));
                }
            } else {
                Log.d("TTT", "stickerPack is null...");
            }
        }
    }
}
