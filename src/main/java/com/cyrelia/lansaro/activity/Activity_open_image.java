/*
 * Shows the app's saved images in a two-column grid and passes a tapped image to the share screen.
 * From Android 10 on, loadImages asks MediaStore for images in the "DpAndStatus" bucket. On older
 * releases it lists the download folder instead. Either list is then sorted by name and given to
 * ImageGridAdapter. A tap records the whole list and the tapped position, then shows an
 * interstitial. Only when that ad is dismissed does openShareScreen put the list in
 * MyApp.sharedImages and start Activity_share_multipal_image, which reads that field.
 */
package com.cyrelia.lansaro.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.AppUtils;
import com.cyrelia.lansaro.MyApp;

import ads.InterstitialAdManager;
import id.MediaItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

public class Activity_open_image extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Filled by loadImages; the adapter keeps this same list object, so it is also what reaches
     * the share screen.
     */
    public ArrayList<MediaItem> images;

    TextView txtNoData;

    /**
     * Adapter position of the last tapped cell, sent as the "pos" extra.
     */
    private int selectedPosition = 0;
    /**
     * Set on each tap and read by openShareScreen after the ad closes, so it must stay set across
     * that delay.
     */
    private ArrayList<MediaItem> selectedImages;



    // MediaStore dates are in seconds
    private String formatDate(String seconds) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Multiplying by 1000 gives the milliseconds Date expects, so "60" becomes 60000 ms.
        // Long.parseLong throws on null or non-numeric text, and loadImages' outer catch ends up
        // handling that.
        return df.format(new Date(Long.parseLong(seconds) * 1000));
    }

    private static Uri cursorToUri(Cursor cursor) {
        int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
        long id = cursor.getLong(idIndex);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public void onBackPressed() {
        // Closes at once with no ad, unlike the share screen's back handling.
        finish();
    }

    private void loadImages() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                images = queryImages("DpAndStatus");
            } else {
                try {
                    images = new ArrayList<MediaItem>();
                    final File fileFolder = AppUtils.getDownloadFolder(this);
                    if (fileFolder.isDirectory()) {
                        File[] files = fileFolder.listFiles();
                        for (int i = 0; i < files.length; i++) {

                            MediaItem model = new MediaItem();
                            model.setUri(Uri.fromFile(files[i]));
                            model.setName(files[i].getName());
                            // A lower-cased path ending in .mp4 gets type 1 and every other entry
                            // gets 2; the MediaStore path always sets 2.
                            if (files[i].getAbsolutePath().toLowerCase().endsWith(".mp4")) {
                                model.setType(1);
                            } else {
                                model.setType(2);
                            }


                            images.add(model);
                        }
                    }
                } catch (Exception ex) {
                    // Items added before a failure stay in the list, so the grid may show only
                    // part of the folder.
                    ex.printStackTrace();
                }
            }
            // Sorts by name, descending and case-insensitive, so "B.jpg" comes before "a.jpg".
            // This replaces the DATE_MODIFIED order from the query, which survives only among
            // equal names because Collections.sort is stable.
            Collections.sort(images, new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem lt, MediaItem rt) {
                    return rt.getName().compareToIgnoreCase(lt.getName());
                }
            });

            // With no items the no-data text shows, and an empty adapter is still attached.
            if (images.size() == 0) {
                txtNoData.setVisibility(View.VISIBLE);
            } else {
                txtNoData.setVisibility(View.GONE);
            }
            ImageGridAdapter adapter = new ImageGridAdapter(images);
            // Replaces the grid manager set in onCreate with a new two-column one.
            final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {

            // Any failure in the query, sort or view setup is printed, and no new adapter is
            // attached.
            e.printStackTrace();
        }
    }

    private void showAdThenShare() {
        // The share screen is started only from this dismiss callback.
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdDismissCallback() {
            @Override
            public void onAdDismissed() {
                openShareScreen();
            }
        }, true);
    }

    private void openShareScreen() {
        // The list travels through a static field rather than an extra, so it must be set before
        // startActivity, because the share screen reads it in onCreate.
        MyApp.sharedImages = selectedImages;
        Intent intent = new Intent(Activity_open_image.this, Activity_share_multipal_image.class);
        intent.putExtra("pos", selectedPosition);
        intent.putExtra("title", "Share Images");
        intent.putExtra("type", "IMG");
        startActivity(intent);
    }
    /**
     * Returns images whose bucket display name equals name, newest DATE_MODIFIED first. Each item
     * carries id, formatted date, content URI, display name and type 2.
     */
    public ArrayList<MediaItem> queryImages(String name) {
        ArrayList<MediaItem> arrPath = new ArrayList<MediaItem>();

        String _id = MediaStore.Images.Media._ID;
        String date_modified = MediaStore.Images.Media.DATE_MODIFIED;
        String data = MediaStore.Images.Media.DATA;
        String displayName = MediaStore.Images.Media.DISPLAY_NAME;

        String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " =?";

        String[] selectionArgs = {name};

        String[] projection = new String[]{_id, date_modified, data, displayName};

        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String sortOrder = date_modified + " DESC";

        // The loop reads columns by index in projection order: 0 is _ID, 1 DATE_MODIFIED, 3
        // DISPLAY_NAME. Reordering the projection changes what those indices return.
        Cursor cursor = getContentResolver().query(contentUri, projection, selection, selectionArgs, sortOrder);

        while (cursor.moveToNext()) {
            MediaItem mediaItem = new MediaItem();
            mediaItem.setId(cursor.getString(0));
            mediaItem.setDate(formatDate(cursor.getString(1)));
            mediaItem.setUri(cursorToUri(cursor));
            mediaItem.setName(cursor.getString(3));
            mediaItem.setType(2);
            arrPath.add(mediaItem);
        }
        cursor.close();
        return arrPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        getSupportActionBar().setTitle(R.string.downloadedimages);

        txtNoData = findViewById(R.id.txt_notdownload);

        recyclerView = findViewById(R.id.mRecycleview);
        GridLayoutManager manager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // Runs on the main thread inside onCreate, so the query or folder scan finishes before the
        // screen is first drawn.
        loadImages();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow takes the back-button path, which finishes the screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<MediaItem> items;

        private class ImageViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            ImageView imageView;

            private ImageViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progressBar);
                imageView = itemView.findViewById(R.id.ivImage);
            }
        }

        private ImageGridAdapter(ArrayList<MediaItem> items) {
            this.items = items;
        }

        private void onItemClick(RecyclerView.ViewHolder holder, View view) {
            // The whole list goes along, not just the tapped item, so the share screen can page
            // through all images.
            selectedImages = items;
            // Read at tap time, so a recycled cell reports the row it currently shows.
            selectedPosition = holder.getAdapterPosition();
            showAdThenShare();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            ImageViewHolder holder = (ImageViewHolder) h;
            Glide.with(getApplicationContext())
                    .load(items.get(position).getUri())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.imageView);
            // The listener is set again on every bind, so a recycled cell never keeps an old one.
            holder.imageView.setOnClickListener(v -> onItemClick(h, v));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.dpcategoryitem, parent, false);
            return new ImageViewHolder(view);
        }

    }
}
