/*
 * Shows one sticker pack passed in as a serialized StickerModel, lets the user download it and
 * hands it to WhatsApp. A tap on the download area goes straight to onDownloadClick, or, for a
 * locked pack without premium, through a rewarded video whose close starts the same call. A
 * download saves the zip under the app files folder, checks that no entry escapes the target
 * folder, and extracts it to stickers_asset/<id>. installStickers then refreshes the grid, and
 * loadStickerFiles builds the pack, stores it with Hawk and in the static stickerPacks, and has
 * loadTrayIcon write the tray PNG, whose saving sends the enable-pack intent. A tapped sticker in
 * the grid is shared as a webp through a chooser, and premium users get no banner and no rewarded
 * preload.
 */
package com.cyrelia.lansaro.stickers;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.hzy.libp7zip.P7ZipApi;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.hawk.Hawk;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.AppUtils;
import com.cyrelia.lansaro.MyApp;

import ads.InterstitialAdManager;
import ads.RewardedAdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;

public class ActivityDownloadSticker extends AppCompatActivity {
    /**
     * Static, so it outlives the activity; buildStickerPack clears it and leaves only the latest
     * pack, which it also saves under the Hawk key "sticker_packs".
     */
    public static ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    /**
     * App files folder with a trailing slash, set in onCreate; each pack folder is built as
     * filesDir + "stickers_asset/" + id.
     */
    private String filesDir = "";
    private StickerModel stickerModel;
    private ImageView previewImage, lockIcon;

    private LinearLayout downloadLayout;


    private TextView nameText, sizeText;
    private String zipUrl;
    private ProgressBar progressBar;

    /**
     * Absolute paths of the extracted files, filled by loadStickerFiles and copied into
     * filePathList, from which buildStickerPack makes one Sticker per file.
     */
    private String[] filePaths;
    private String zipPath;
    private String assetDir;
    /**
     * "1" marks an animated pack; it picks Fresco autoplay in the grid and is passed into the
     * StickerPack.
     */
    private String animatedFlag = "0";
    private String stickerId;
    private TextView addButton;
    private ScrollView previewScroll;
    private RecyclerView stickerRecycler;
    private FrameLayout adContainer;
    private AdView bannerAdView;
    private List<Sticker> stickers;
    private ArrayList<String> filePathList = new ArrayList<String>();
    /**
     * Holds a single empty string after onCreate and is given to every Sticker as its tag list.
     */
    private List<String> tags;
    /**
     * Only the element at index 0 is read, by addToWhatsApp and buildStickerPack.
     */
    private ArrayList<StickerPack> packList = new ArrayList<>();
    /**
     * Set by loadPreview just before it creates a StickerAdapter, whose constructor splits it into
     * three columns.
     */
    private int screenWidth;
    /**
     * Static so saveWebpAsPng can read it; loadTrayIcon sets it, so loadTrayIcon has to run before
     * saveWebpAsPng.
     */
    public static String stickerAssetDir;
    private boolean videoLoading=false;
    /**
     * Once set by the reward callback it stays true for the life of the activity; onAdClosed
     * starts the download only while it is true.
     */
    private boolean rewardEarned=false;
    // 0 means the pack can be downloaded without watching a rewarded ad
    private int adsLockState=0;
    /**
     * Asks WhatsApp to add the first pack in packList through its enable-sticker-pack intent,
     * passing the pack id, the name and the content provider authority that serves the files.
     * Nothing happens when packList is empty, and a missing handler is reported in a toast.
     */
    private void addToWhatsApp() {

        if (packList.size() > 0) {

            final StickerPack stickerPack = packList.get(0);
            if (stickerPack != null) {
                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", stickerPack.identifier);
                intent.putExtra("sticker_pack_authority", "com.cyrelia.dpandstatus.provider.StickerContentProvider");
                intent.putExtra("sticker_pack_name", stickerPack.name);
                try {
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
    /**
     * An existing zip is not downloaded again. Its folder is read as it stands, with no second
     * extraction. A zip without its folder was never extracted, so it is deleted and fetched anew.
     */
    private void onDownloadClick() {
        File file = new File(zipPath);
        if (!new File(filesDir + "stickers_asset/" + stickerId).isDirectory()) {
            file.delete();
        }
        if (file.exists()) {
            loadStickerFiles();
        } else {
            downloadSticker(zipUrl, zipPath);
        }
    }

    /**
     * Reads the StickerModel stored under "KEY" in the intent extras and fills the views from it,
     * so the activity has to be started with that extra. The last steps set the lock state, show
     * either the grid or the preview image, and start ads for non-premium users.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_sticker2);
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ImageView main_img = findViewById(R.id.sticker_Image);
        nameText = findViewById(R.id.txt_st_name);
        stickerRecycler = findViewById(R.id.rv_stickerDisplay);
        previewScroll = findViewById(R.id.scl_imageitem);
        adContainer = findViewById(R.id.ll_adview);
        previewImage = findViewById(R.id.img_sticker);
        sizeText = findViewById(R.id.txt_stsize);
        downloadLayout = findViewById(R.id.ll_FLadView);
        progressBar = findViewById(R.id.progressBar);
        addButton = findViewById(R.id.addtowhatsapp);
        lockIcon = findViewById(R.id.imglock);

        previewImage.setAdjustViewBounds(true);
        filesDir = getApplicationContext().getFilesDir() + "/";
        stickerModel = (StickerModel) getIntent().getExtras().getSerializable("KEY");
        getSupportActionBar().setTitle(stickerModel.getName());

        tags = new ArrayList<>();
        tags.add("");

        nameText.setText(stickerModel.getName());
        sizeText.setText(stickerModel.getSize());
        zipUrl = stickerModel.getZip();
        animatedFlag = stickerModel.getAnimated();
        stickerId = stickerModel.getId();

        // mkdir creates one level, which is enough because getFilesDir already returns an existing
        // folder.
        File file = new File(filesDir + "stickers_asset/");
        if (!file.exists()) {
            file.mkdir();
        }

        // onDownloadClick and loadPreview look for stickers_asset/<id>, so the archive, extracted
        // into assetDir, has to unpack into a folder named after the id; for id "42" the zip is
        // stickers_asset/42.zip and the stickers land in stickers_asset/42.
        zipPath = filesDir + "stickers_asset/" + stickerId + ".zip";
        assetDir = filesDir + "stickers_asset";


        // Both listeners hide the spinner whether the thumbnail loads or fails; returning false
        // lets Glide still place the image or its error drawable itself.
        com.bumptech.glide.Glide.with(this).load(stickerModel.getTurl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(main_img);


        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Premium users and unlocked packs download at once; a locked pack opens the video
                // dialog, and after a rewarded view onAdClosed calls onDownloadClick.
                if (MyApp.isPremium || adsLockState==0){
                    onDownloadClick();
                }
                else{
                    showAdDialog();
                }
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerRecycler.setHasFixedSize(true);
        stickerRecycler.setItemAnimator(null);
        // isads is a long where 1 shows the lock. updateLockState runs before loadPreview, so when
        // the pack folder already exists loadPreview clears the lock and relabels the button.
        adsLockState=(int)stickerModel.getIsads();
        updateLockState();
        loadPreview();

        if(!MyApp.isPremium){
            loadBannerAd();
        }
        if(!MyApp.isPremium){
            RewardedAdManager.getInstance().preload(this);
        }
        Log.e("filepath", filePaths + "");
    }

    /**
     * Grid adapter over the extracted file paths, with one view type and square cells whose side
     * is worked out once from screenWidth.
     */
    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> paths;
        private final int viewType = 0;
        private int thumbSize;
        private StickerAdapter(ArrayList<String> imagePaths) {
            this.paths = imagePaths;
            // Example: a 1080-pixel screen gives 360-pixel columns, from which the dimension
            // resource is subtracted to leave the card's side in pixels.
            int columnWidth = screenWidth / 3;
            this.thumbSize = Math.round(columnWidth - (int) getResources().getDimension(R.dimen.oneeight));
        }

        @Override
        public int getItemCount() {
            return this.paths.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int sectionPosition) {
            if (holder instanceof StickerAdapter.StickerViewHolder) {
                StickerViewHolder stickerHolder = (StickerAdapter.StickerViewHolder) holder;


                if (animatedFlag.equals("1") && MyApp.animatedStickersEnabled) {
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setUri("file://"+paths.get(sectionPosition)).setAutoPlayAnimations(true).build();
                    stickerHolder.thumbView.setController(controller);
                } else {
                    stickerHolder.thumbView.setImageURI(("file://" + (paths.get(sectionPosition))));
                }


            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View mainGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
            return new StickerViewHolder(mainGroup);
        }

        private class StickerViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView thumbView;
            private CardView cardView;

            private StickerViewHolder(View itemView) {
                super(itemView);
                thumbView =  itemView.findViewById(R.id.thumb_view);
                cardView=itemView.findViewById(R.id.cardView);

                // Setting both sides to thumbSize keeps every cell square, whatever size the item
                // layout declares.
                cardView.getLayoutParams().height=thumbSize;
                cardView.getLayoutParams().width=thumbSize;
                cardView.requestLayout();

                thumbView.setOnClickListener(view -> onItemClick(view));
            }

            /**
             * Shares the file at the holder's current adapter position at click time.
             */
            private void onItemClick(View v) {
                shareSticker(paths.get(this.getAdapterPosition()));
            }
        }
    }

    /**
     * Writes the tray bitmap as a PNG to stickerAssetDir/<id>/try, with ".webp" in the name
     * swapped for ".png", then calls addToWhatsApp. A failed write is only printed, and WhatsApp
     * is not asked. The "try" folder sits inside the pack folder, which is why loadPreview and
     * loadStickerFiles list files only.
     */
    public void saveWebpAsPng(Bitmap bitmap, final String image_name) {
        final String stickerDir = stickerAssetDir + "/" + stickerId;

            File trayDir = new File(stickerDir + "/" + "try");
            trayDir.mkdirs();
            File trayFile = new File(trayDir, image_name.replace(".webp", ".png"));
            if (trayFile.exists()) {
                trayFile.delete();
            }
            try (FileOutputStream out = new FileOutputStream(trayFile)) {
                // PNG is lossless, so the quality value 40 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
                out.flush();

               addToWhatsApp();
            } catch (Exception e) {
                 e.printStackTrace();
            }

    }

    /**
     * Reports -1 and extracts nothing when any entry would land outside unzipDirectory. With
     * useP7Zip the 7-Zip command runs in the calling thread and its exit code goes to
     * onUnzipResult; otherwise zip4j extracts on a new thread.
     */
    private void extractZip(final String zipPath, String unzipDirectory) {
        if (!entriesStayInside(zipPath, unzipDirectory)) {
            onUnzipResult(-1);
            return;
        }
        if (MyApp.useP7Zip) {
            String command = AppUtils.getUnzipCommand(zipPath, unzipDirectory

            );
            unzipArchive(command);
        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        (new net.lingala.zip4j.ZipFile(zipPath)).extractAll(unzipDirectory);
                        // installStickers touches views, so it has to run on the UI thread. An
                        // extraction exception takes the failure path of onUnzipResult instead.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                installStickers();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> onUnzipResult(-1));
                    }
                }
            }).start();

        }
    }

    /**
     * Blocks until the command finishes; the returned code is passed on, and only 0 counts as
     * success.
     */
    private void unzipArchive(String command) {
        int result = P7ZipApi.executeCommand(command );
        onUnzipResult(result);
    }

    /**
     * Resolves each entry against the folder with getCanonicalPath, which removes ".." segments
     * and follows links, and requires the result to start with the folder's canonical path plus a
     * separator. Example: for folder /d/stickers_asset, entry "../x" resolves to /d/x and fails,
     * while "42/a.webp" passes. The separator on both sides keeps a sibling such as
     * /d/stickers_asset2 out, but lets an entry that names the folder itself pass. An archive that
     * cannot be read also returns false.
     */
    private static boolean entriesStayInside(String zipPath, String directory) {
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(zipPath)) {
            String base = new File(directory).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String target = new File(directory, entries.nextElement().getName()).getCanonicalPath();
                if (!(target + File.separator).startsWith(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows the grid when stickers_asset/<id> exists and can be listed, and otherwise the large
     * preview image from getUrl. In the grid case it also clears the ad lock and relabels the
     * button, since the pack is already on the device. The loop skips subfolders such as "try".
     */
    private void loadPreview() {

        File stickerDir = new File(filesDir + "stickers_asset/" + stickerId);
        if (stickerDir.isDirectory()) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            // listFiles returns null on an I/O error; the preview image is then shown as if
            // nothing had been downloaded.
            File[] imageFiles = stickerDir.listFiles();

            if (imageFiles != null) {
                ArrayList<String> imagePaths = new ArrayList<>();
                for (int i = 0; i < imageFiles.length; i++) {
                    if (imageFiles[i].isFile()) {
                        imagePaths.add(imageFiles[i].getAbsolutePath());
                    }
                }

                StickerAdapter galleryAdapter = new StickerAdapter(imagePaths);
                stickerRecycler.setAdapter(galleryAdapter);
                stickerRecycler.setVisibility(View.VISIBLE);
                previewScroll.setVisibility(View.GONE);

                adsLockState= 0;
                addButton.setText(R.string.add_to_whatsapp);
                return;
            } else {
                stickerRecycler.setVisibility(View.GONE);
                previewScroll.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(this).load(stickerModel.getUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);

                        return false;
                    }
                }).into(previewImage);
            }
        } else {
            stickerRecycler.setVisibility(View.GONE);
            previewScroll.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(this).load(stickerModel.getUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);

                    return false;
                }
            }).into(previewImage);
        }
    }

    /**
     * Sends a media-scanner broadcast for the URI before the file is shared.
     */
    private void scanMediaFile(Uri stickerPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(stickerPath);
        sendBroadcast(mediaScanIntent);
    }


    /**
     * As in loadPreview, only files are listed, so the "try" tray folder is not taken as a sticker.
     */
    private void loadStickerFiles() {

        // Does nothing unless the pack folder exists. buildStickerPack runs before loadTrayIcon
        // because saving the tray ends in addToWhatsApp, which needs the pack that
        // buildStickerPack adds to packList.
        File stickerDir = new File(filesDir + "stickers_asset/" + stickerId);

        if (stickerDir.isDirectory()) {
            File[] imageFiles = stickerDir.listFiles(File::isFile);


            if (imageFiles != null) {
                filePaths = new String[imageFiles.length];
                for (int i = 0; i < imageFiles.length; i++) {
                    filePaths[i] = imageFiles[i].getAbsolutePath();
                }
                filePathList = new ArrayList<String>(Arrays.asList(filePaths));


                stickers = new ArrayList<>();

                buildStickerPack();
                loadTrayIcon();
            }
        }
    }

    /**
     * Sends one sticker file through a chooser. The URI comes from AppUtils.getFileUri and carries
     * a read grant so the receiving app can open it. Any exception shows the app_not_found
     * message.
     */
    private void shareSticker(String stickerPath) {
        Uri myUri;


        try {
            File myWebpFile = new File(stickerPath);
            myUri = AppUtils.getFileUri(ActivityDownloadSticker.this, myWebpFile);

            scanMediaFile(myUri);
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("image/webp");
            whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Webp");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, myUri);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The shared text links to this app's store listing, built from its own package name.
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(whatsappIntent, "Email:"));
        } catch (Exception e) {
            AppUtils.showMessage(this, getResources().getString(R.string.app_not_found));
        }
    }

    private void onUnzipResult(int result) {
        // 0 means success. Anything else, including -1 from the path check, closes the progress
        // dialog and shows the same toast.
        if (result == 0) {
             // The zip4j path reaches installStickers directly, so both extractors end in the same
             // step.
             installStickers();
        } else {
            AppUtils.dismissProgress();
            Toast.makeText(getApplicationContext(), R.string.internetmesage, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Fetches the pack icon as a bitmap fitted to 96x96, centres it on a transparent 96x96 bitmap
     * and passes it to saveWebpAsPng, which then triggers addToWhatsApp. A failed icon load
     * returns false and does nothing more, so in that case WhatsApp is not asked.
     */
    public void loadTrayIcon() {
        stickerAssetDir = filesDir + "stickers_asset";

        // Glide does not accept a load for a destroyed activity, so the tray step ends here.
        if (isDestroyed()) {
            return;
        }

        // submit() starts the load without a view target, so the bitmap is used only through the
        // listener.
        com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .apply(new RequestOptions().override(96,96))
                .load(stickerModel.getIcon())
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Centre the icon on a transparent 96x96 tray bitmap
                                Bitmap outputBitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                                int widthReal = resource.getWidth();
                                int heightReal = resource.getHeight();
                                Matrix m = new Matrix();

                                Canvas canvas = new Canvas(outputBitmap);
                                // The transparent fill keeps the area around the icon clear.
                                canvas.drawColor(Color.TRANSPARENT);

                                // Integer halves: an 80x64 icon gives dx = 48 - 40 = 8 and dy = 48
                                // - 32 = 16; an icon wider than 96 gets a negative offset and its
                                // edges are cut.
                                float dx = (canvas.getWidth() / 2 - widthReal / 2);
                                float dy = (canvas.getHeight() / 2 - heightReal / 2);
                                m.postTranslate(dx, dy);
                                canvas.drawBitmap(resource, m, null);
                                // A name with no "/" does not match the pattern, so the second
                                // call changes nothing; with the .png swap in saveWebpAsPng, the
                                // file gets the tray name given in buildStickerPack.
                                String trayName = fileNameFromUrl(fileNameFromUrl(stickerModel.getIcon()));

                                saveWebpAsPng(outputBitmap, trayName);
                            }
                        });


                        return false;
                    }
                })
                .submit();


    }



    /**
     * Closes the progress dialog, adds a StickerPack for this id to packList, with the icon's file
     * name (.webp swapped for .png) as tray image, and adds one Sticker per extracted file name.
     * The list is saved in Hawk under the sticker id and read back into the first pack.
     * stickerPacks is then reset to that single pack and saved under "sticker_packs". Any
     * exception is only printed.
     */
    public void buildStickerPack() {
        AppUtils.dismissProgress();
        try {
                packList.add(new StickerPack(
                        stickerId, stickerModel.getName(), "Example Studio", fileNameFromUrl(stickerModel.getIcon().replace(".webp", ".png")),
                        "stickers@publisher.example", "", "", "",animatedFlag));


                for (int j = 0; j < filePathList.size(); j++) {
                    stickers.add(new Sticker(fileNameFromUrl(filePathList.get(j)), tags));
                }

            Hawk.put((stickerId), stickers);

            packList.get(0).setAndroidPlayStoreLink("https://play.google.com/store?hl=en");
            packList.get(0).setStickers(Hawk.get(String.valueOf(stickerId), new ArrayList<Sticker>()));
            stickers.clear();
            stickerPacks.clear();
            stickerPacks.add(packList.get(0));
            Hawk.put("sticker_packs", stickerPacks);
            } catch (Exception e) {
                e.printStackTrace();
            }


    }

    /**
     * The activity finishes only from the dismissal callback that InterstitialAdManager calls.
     */
    @Override
    public void onBackPressed() {

        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdDismissCallback() {
            @Override
            public void onAdDismissed() {
                finish();
            }
        }, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same route as the back button, through the
        // interstitial.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the package with getPackageInfo; a NameNotFoundException means it is not installed
     * and also shows a toast.
     */
    private boolean isWhatsAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, R.string.not_install_whatsapp, Toast.LENGTH_SHORT).show();
            return false;

        }

    }

    /**
     * Refreshes the view through loadPreview, then loads the files if the zip is on disk or
     * downloads it again if not. From Android 10 (Q) on, WhatsApp is not looked up; on older
     * versions the pack goes on only if com.whatsapp is installed.
     */
    private void installStickers() {

        loadPreview();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = new File(zipPath);
            if (file.exists())
                loadStickerFiles();
            else
                downloadSticker(zipUrl, zipPath);
        } else {
            if (isWhatsAppInstalled("com.whatsapp")) {
                File file = new File(zipPath);
                if (file.exists())
                    loadStickerFiles();
                else
                    downloadSticker(zipUrl, zipPath);
            } else {
                // isWhatsAppInstalled has already shown the toast.
                AppUtils.dismissProgress();
            }
        }
    }

    /**
     * Destroys the banner and closes any open progress dialog so neither outlives the activity.
     */
    @Override
    public void onDestroy() {
        if(bannerAdView != null) bannerAdView.destroy();
        AppUtils.dismissProgress();
        super.onDestroy();
    }
    /**
     * The banner is paused and resumed with the activity; it is null for premium users.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(bannerAdView != null) bannerAdView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bannerAdView != null) bannerAdView.resume();
    }
    /**
     * Loads a rewarded ad and shows it as soon as it loads. The reward callback only sets
     * rewardEarned, and the download starts from onAdClosed, so it waits until the user closes the
     * ad.
     */
    private void showRewardAd() {
        // The user asked for the video, so a failed load is reported.
        videoLoading=true;
        RewardedAdManager.getInstance().loadAd(getApplicationContext(), new RewardedAdManager.RewardedAdCallback() {
            @Override
            public void onAdLoaded(RewardedAd mRewardedVideoAd) {
                mRewardedVideoAd.show(ActivityDownloadSticker.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        rewardEarned=true;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad() {
                if (videoLoading){
                    AppUtils.showMessage(ActivityDownloadSticker.this,getResources().getString(R.string.videoloadfailed));
                }
                videoLoading=false;
            }

            @Override
            public void onAdClosed() {
                videoLoading=false;
                if (rewardEarned){
                    onDownloadClick();
                }
            }

            @Override
            public void onAdLoading() {
                AppUtils.showMessage(ActivityDownloadSticker.this,getResources().getString(R.string.loading_ads));
            }
        });
    }

    /**
     * Builds the watch-or-cancel dialog from a custom layout. Watch starts the ad load and then
     * closes the dialog; cancel only closes it.
     */
    private void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.customvideoadsdialog, null);
        builder.setView(view);
        final  AlertDialog dialog = builder.create();
        TextView txtwatch = view.findViewById(R.id.txtwatchads);
        TextView txtcancel = view.findViewById(R.id.txtcancel);
        txtwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardAd();
                dialog.dismiss();
            }
        });
        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Shows the lock icon only when isads equals 1, and resets the label to free download, which
     * loadPreview replaces when the pack is already on disk.
     */
    private void updateLockState(){
        long sticker_type = stickerModel.getIsads();
        lockIcon.setVisibility(sticker_type==1 ?  View.VISIBLE : View.GONE);
        addButton.setText(R.string.free_download);
    }
    /**
     * Keeps the last path segment, drops any query, and turns encoded "/" and spaces into "_".
     * Example: "a/b/cat%20one.webp?x=1" gives "cat%20one.webp" and then "cat_one.webp". A string
     * with no "/" gets only the replacements.
     */
    private static String fileNameFromUrl(String url) {

        return url.replaceFirst(".*/([^/?]+).*", "$1").replace("%2F", "_").replace("%20", "_");
    }
    /**
     * Converts the screen width to dp for the adaptive banner; 1080 pixels at density 2.625 gives
     * 411.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a banner from the "banner" ad unit id in MyApp.prefs, replaces whatever the container
     * held, and sets its size before loadAd, which AdView needs.
     */
    private void loadBannerAd(){
        bannerAdView=new AdView(this);
        bannerAdView.setAdUnitId(MyApp.prefs.getString("banner"));
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);

        bannerAdView.loadAd(adRequest);
    }

    /**
     * Opens a horizontal progress dialog and downloads zipUrl to the file zipPath with
     * FileDownloader; completion extracts the zip into assetDir. The false in setPath marks
     * zipPath as a file, not a folder. A null zipPath shows please_try_again instead.
     */
    public void downloadSticker(String zipUrl, final String zipPath) {
        if (zipPath != null) {
            AppUtils.showProgressDialog(ActivityDownloadSticker.this, ProgressDialog.STYLE_HORIZONTAL);
            AppUtils.setProgressMessage(getResources().getString(R.string.please_Wait));
            FileDownloader.getImpl().create(zipUrl).setPath(zipPath, false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setListener(new FileDownloadSampleListener() {
                @Override
                protected void warn(BaseDownloadTask task) {
                    super.warn(task);
                    AppUtils.dismissProgress();
                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    super.completed(task);
                    extractZip(zipPath, assetDir);
                }

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    super.pending(task, soFarBytes, totalBytes);

                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    super.paused(task, soFarBytes, totalBytes);
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    super.progress(task, soFarBytes, totalBytes);
                    // Integer percent, such as 512000 of 2048000 bytes: 51200000 / 2048000 = 25.
                    String percentage = "" + (soFarBytes * 100) / totalBytes;
                    AppUtils.updateProgress(percentage);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable ex) {
                    super.error(task, ex);
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    // The progress dialog opened above is closed here and in warn, so it does not
                    // stay on screen.
                    AppUtils.dismissProgress();
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_LONG).show();
        }
    }
}
