/*
 * Shows one category's statuses, read through DatabaseHelper using the intent extras, as a list in
 * which each row gets a random background from six drawables. Each row offers edit, copy, save and
 * share. Edit opens EditPhotoActivity once an interstitial closes, and copy puts the text on the
 * clipboard. Save and share both capture the row as a PNG, written through MediaStore on Android
 * 10 and newer or as a plain file before that. saveOrShare then either reports the save or opens a
 * share chooser with the resulting Uri, while the banner is paused, resumed and destroyed with the
 * activity.
 */
package com.cyrelia.lansaro.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lb.auto_fit_textview.AutoResizeTextView;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.AppUtils;
import com.cyrelia.lansaro.MyApp;

import ads.InterstitialAdManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import lansaro.DatabaseHelper;
import lansaro.TextItem;

public class ShayriFragment extends AppCompatActivity {

    /**
     * Both are filled from the intent extras in onCreate. The row handlers reuse catName for the
     * edit screen and catId for image file names.
     */
    private String catName = "";
    private String catId = "";
    private String category;
    /**
     * Static and overwritten for every row, so after onCreate it holds only the last random draw;
     * each item's own index is kept on its TextItem.
     */
    public static int imageIndex;
    boolean isBusy = false;
    private AdView adView;
    private FrameLayout adContainer;


    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the pixel width to dp by dividing by density and truncating, because the
        // adaptive banner size is requested in dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(MyApp.prefs.getString("banner"));
        // Clearing FLadView first keeps a single AdView in it.
        adContainer.removeAllViews();
        adContainer.addView(adView);


        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shayri_catlist);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just run, so an action bar exists. The Up arrow it enables is
        // handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.rv_recycleview);

        adContainer = findViewById(R.id.FLadView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // The intent must carry cat_name, cat_id and category. With no extras, or no cat_name, a
        // NullPointerException is thrown here or at toLowerCase below.
        Bundle extras = getIntent().getExtras();
        catName = extras.getString("cat_name");
        catId = extras.getString("cat_id");
        category = extras.getString("category");
        getSupportActionBar().setTitle(category);
        DatabaseHelper quoteRepository = new DatabaseHelper(getApplicationContext());
        // The first argument is built from the category name, so cat_name "Love" gives
        // "love_status"; catId is passed along with it.
        List<TextItem> quotes = quoteRepository.getStatuses(catName.toLowerCase() + "_status", catId);
        for (int i=0; i<quotes.size(); i++){
            TextItem q = quotes.get(i);
            Random rand = new Random();
            // nextInt(6) yields 0 to 5, exactly the valid indexes into the six-entry imageIds.
            // Storing the index on the item keeps each row's background the same when its view is
            // rebound.
            imageIndex = rand.nextInt(6);
            q.setImageIndex(imageIndex);
        }

        QuoteAdapter mAdapter = new QuoteAdapter(quotes, getApplicationContext());
        mAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mAdapter);


        // adContainer was looked up earlier in this method, which loadBanner needs before it adds
        // the AdView.
        loadBanner();

    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner, non-static class, so its holders can reach the activity's catName, catId and save
     * methods directly.
     */
    public class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same list that onCreate filled; holder positions index straight into it.
         */
        List<TextItem> quotes;
        Context context;

        /**
         * The index stored on each TextItem selects from this array, so the order of entries
         * decides which picture a row shows, and the edit action passes the chosen resource id on.
         */
        public int imageIds[] = {R.drawable.img_1, R.drawable.img_2, R.drawable.img_7, R.drawable.img_4, R.drawable.img_5, R.drawable.img_6};

        /**
         * Holds only the most recently bound holder. Click handling uses each holder's own fields
         * instead.
         */
        QuoteViewHolder holder;

        private QuoteAdapter(List<TextItem> quotes, Context context) {
            this.quotes = quotes;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return quotes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Every holder comes from onCreateViewHolder, which only builds QuoteViewHolder, so
            // this cast succeeds.
            holder = (QuoteViewHolder) viewHolder;
            holder.quoteText.setText((quotes.get(i).getText()));

            holder.background.setImageResource((imageIds[quotes.get(i).getImageIndex()]));
        }

        @Override
        public QuoteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shayri_detail, viewGroup, false);
            return new QuoteViewHolder(itemView);
        }

        public class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            LinearLayout editButton;
            LinearLayout copyButton;
            LinearLayout shareButton;
            LinearLayout saveButton;
            AutoResizeTextView quoteText;
            ImageView background;
            RelativeLayout detailLayout;


            private QuoteViewHolder(View itemView) {
                super(itemView);
                quoteText = itemView.findViewById(R.id.tx_quotes);
                detailLayout = itemView.findViewById(R.id.rl_detail);
                saveButton = itemView.findViewById(R.id.ll_save);
                background = itemView.findViewById(R.id.img_bg);

                copyButton = itemView.findViewById(R.id.ll_copy);
                shareButton = itemView.findViewById(R.id.ll_share);
                editButton = itemView.findViewById(R.id.ll_edit);
                // All four buttons share this holder as their listener, and onClick tells them
                // apart by view id.
                editButton.setOnClickListener(this);
                copyButton.setOnClickListener(this);
                shareButton.setOnClickListener(this);
                saveButton.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_edit:
                        // The intent is built only in the dismiss callback, so the editor opens
                        // after the interstitial closes, and the adapter position and text are
                        // read at that moment. "pos" carries the drawable resource id, not the 0
                        // to 5 index.
                        InterstitialAdManager.getInstance().showAd(ShayriFragment.this, new InterstitialAdManager.AdDismissCallback() {
                            @Override
                            public void onAdDismissed() {
                                Intent intent = new Intent(ShayriFragment.this, EditPhotoActivity.class);
                                Bundle b = new Bundle();
                                b.putInt("pos", imageIds[quotes.get(getAdapterPosition()).getImageIndex()]);
                                b.putString("cat_name", catName);
                                b.putString("message", quoteText.getText().toString());
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                        },true);
                        break;
                    case R.id.ll_copy:
                        String content = quoteText.getText().toString();
                        ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the text currently displayed in the row's text view.
                        ClipData clip = ClipData.newPlainText("text label", content);
                        clipboard.setPrimaryClip(clip);
                        android.widget.Toast.makeText(getApplicationContext(), "Copied to clipboard", android.widget.Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.ll_save:
                        // Create a bitmap
                        detailLayout.setDrawingCacheEnabled(true);
                        // The drawing cache holds the layout as drawn, with the text over the
                        // background. The cache is turned off again once the bitmap is made.
                        Bitmap b = Bitmap.createBitmap(detailLayout.getDrawingCache());
                        detailLayout.setDrawingCacheEnabled(false);
                        // The name depends only on catId and the row. A repeat with the same result
                        // reuses the name, and saveToFile deletes the older file first.
                        String fileName = catId + getAbsoluteAdapterPosition() + ".png";
                        // The name is built by plain string joining, so catId "3" at row 12 gives
                        // "312.png". RELATIVE_PATH, used by saveToMediaStore, exists only from
                        // Android 10, so older versions write the file path directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)    // i.e Android 10
                            saveToMediaStore(ShayriFragment.this, b, "save", "image/png", fileName);
                        else
                            saveToFile(b, "save", fileName);
                        break;
                    case R.id.ll_share:
                        // Share follows the same capture-and-write steps as save and differs only
                        // in the type passed on.
                        // Create a bitmap
                        detailLayout.setDrawingCacheEnabled(true);
                        b = Bitmap.createBitmap(detailLayout.getDrawingCache());
                        detailLayout.setDrawingCacheEnabled(false);
                        fileName = catId + getAbsoluteAdapterPosition() + ".png";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)    // i.e Android 10
                            saveToMediaStore(ShayriFragment.this, b, "share", "image/png", fileName);
                        else
                            saveToFile(b, "share", fileName);
                        break;
                }
            }
        }
    }

    /**
     * Inserts an image row under DCIM/folderName, streams the PNG into it, then scans it and hands
     * the content Uri to saveOrShare. An IOException while writing deletes the inserted row and is
     * rethrown. That exception, and any other, ends in the failure toast, so nothing is shared.
     */
    private void saveToMediaStore(Context context, Bitmap bitmap, String type, String MIME_TYPE, String fileName) {
        ContentValues values = new ContentValues();
        try {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, MIME_TYPE);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + AppUtils.folderName);

            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = null;
            OutputStream imageOutStream = null;

            try {
                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                imageOutStream = contentResolver.openOutputStream(uri);
                // The quality of 100 is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOutStream);

            } catch (IOException e) {
                if (uri != null) {
                    contentResolver.delete(uri, null, null);
                }
                throw e;
            } finally {
                // The stream is closed on both paths, before a rethrown exception reaches the
                // outer catch.
                if (imageOutStream != null) {
                    imageOutStream.close();
                }
            }
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            sendBroadcast(mediaScanIntent);
            saveOrShare(type, uri);

        } catch (Exception e) {
            android.widget.Toast.makeText(getApplicationContext(), "Fail to create file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the file directly under public DCIM/folderName, replacing any file with the same
     * name. Failures end in the "Fail to create file" toast, with no share.
     */
    private void saveToFile(Bitmap bitmap, String type, String fileName) {
        try {
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/" + AppUtils.folderName);
            // Creates DCIM/folderName when it is absent. If that fails, opening the stream below
            // throws FileNotFoundException, which ends in the toast.
            path.mkdirs();
            File imageFile = new File(path, fileName); // the File to save to
            if (imageFile.exists()) {
                imageFile.delete();
            }
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }

            FileOutputStream fileOut = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
            fileOut.close();
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(imageFile));
            sendBroadcast(mediaScanIntent);

            // The scan uses the file Uri, but save and share receive the Uri returned by
            // AppUtils.getFileUri.
            Uri bmpUri = AppUtils.getFileUri(ShayriFragment.this, imageFile);
            saveOrShare(type, bmpUri);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Fail to create file", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Fail to create file", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveOrShare(String type, Uri imageUri) {
        // Only the exact string "save" takes the toast branch; any other type, here "share", opens
        // the chooser.
        if (type.equals("save")) {
            android.widget.Toast.makeText(ShayriFragment.this, getString(R.string.image_save_success), android.widget.Toast.LENGTH_SHORT).show();
        } else {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Lets the app picked in the chooser read the image Uri.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image"));
            } catch (NullPointerException e) {
                Toast.makeText(ShayriFragment.this, getString(R.string.not_found), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ShayriFragment.this, getString(R.string.not_found), Toast.LENGTH_LONG).show();
            }
        }
    }


}
