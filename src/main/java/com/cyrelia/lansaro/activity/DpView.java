/*
 * Shows the images passed in from DpListFrag in a swipeable pager, starting at the chosen
 * position, with buttons to save or share the current image. Each button sets shareTarget and
 * calls downloadAndSave. That method has Glide fetch the current page's URL into a file and then,
 * on the UI thread, copies it into DCIM/<folderName>: through MediaStore on Android 10 and later,
 * or by direct file write before that. The resulting Uri and the captured action go to
 * handleImageResult, which either shows a toast or launches a send intent. A native ad is loaded
 * into a placeholder when the screen is created.
 */
package com.cyrelia.lansaro.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.AppUtils;

import ads.AdManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

import model.ImageItem;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DpView extends AppCompatActivity {
    private ViewPager viewPager;
    private String category;
    /**
     * Action of the latest tap: "save", "WhatsApp", "Facebook", "instagram" or "share". Each
     * download takes it when it starts, so a second tap before the first download finishes does
     * not change what the first one does.
     */
    private String shareTarget = "";
    /**
     * The list from the "Data" extra, in the same order as the grid, so a pager index is also a
     * list index.
     */
    private ArrayList<ImageItem> items;

    private FrameLayout adContainer;
    /**
     * The share buttons go straight to shareImage. Unlike Save, they do not check
     * AppUtils.permissionGranted.
     */
    private void onWhatsAppClick(View v) { shareImage("WhatsApp");}
    private void onFacebookClick(View v) { shareImage("Facebook");}
    private void onInstagramClick(View v) {shareImage("instagram");}
    private void onShareClick(View v) {shareImage("share");}
    private void loadNativeAd() {
        // When the native ad loads it is rendered into adContainer. On failure nothing is done,
        // and the placeholder stays as laid out.
        AdManager.getInstance().loadNativeAd(new AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                AdManager.getInstance().showNativeAd(nativeAd, adContainer, DpView.this);
            }

            @Override
            public void onAdFailed() {

            }
        }, true);
    }

    // Android 10 and later: writes the image into DCIM through MediaStore
    private void saveToMediaStore(Context context, File file, String saveType, String mediaType, String fileName) {

        ContentValues values = new ContentValues();
        try {

            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mediaType);
            // The file lands under DCIM/<folderName>. The RELATIVE_PATH column exists only from
            // Android 10, which is why the caller uses this method only there.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + (AppUtils.folderName));

            // Any exception from inserting the row or copying the bytes ends in the toast below,
            // and handleImageResult is then not reached.
            Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream fos = getContentResolver().openOutputStream(imageUri);
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            // Copies the downloaded file in 1024-byte chunks. read returns -1 at end of stream,
            // which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                fos.write(buffer, 0, read);
            }
            fos.close();
            in.close();

            // Asks the media scanner to index the new item so gallery apps can see it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(imageUri);
            sendBroadcast(mediaScanIntent);

            handleImageResult(saveType, imageUri);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Fail to create file", Toast.LENGTH_SHORT).show();
        }
    }

    // Downloads the image, then saves it and runs the chosen action
    private void downloadAndSave(String url) {
        // The name is the category plus the current time in milliseconds, so a category "Love" at
        // 123456 gives "Love123456.jpeg". This keeps repeated saves from reusing a name.
        final String fileName = category + System.currentTimeMillis() + ".jpeg";
        final String action = shareTarget;

        // submit() downloads without any view target, so the result arrives only through this
        // listener.
        Glide.with(this)
                .download(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // runOnUiThread makes the save, toast and intent run on the main thread,
                        // whichever thread the listener is called on.
                        DpView.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Android 10 (API 29) and later take the MediaStore path. Older
                                // versions write to the public directory directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    saveToMediaStore(getApplicationContext(), resource, action,  "image/jpeg" , fileName);
                                } else {
                                    saveToFileStorage(resource, action,  fileName);
                                }
                            }
                        });
                        return false;
                    }
                })
                .submit();
    }

    private void saveToFileStorage(File file, String saveType, String fileName) {

        try {

            // The pre-Android 10 path writes into public DCIM/<folderName>. mkdirs does nothing
            // when the folder already exists.
            File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + (AppUtils.folderName));
            myDir.mkdirs();

            File undoneFile = new File(myDir, fileName);

            // With a time-stamped name the file is usually new. If it already exists,
            // FileOutputStream overwrites it from the start.
            if (!undoneFile.exists()) {
                undoneFile.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(undoneFile);

            FileInputStream in = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                fos.write(buffer, 0, read);
            }

            fos.flush();
            fos.close();
            in.close();

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(undoneFile));
            sendBroadcast(mediaScanIntent);

            // The share intent gets the Uri built by AppUtils.getFileUri, while the media scan
            // above used a plain file Uri.
            final Uri imageUri = AppUtils.getFileUri(getApplicationContext(), undoneFile);
            handleImageResult(saveType, imageUri);

        } catch (FileNotFoundException e) {
            // I/O failures end here with a toast, and nothing is shared.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Fail to create file", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Fail to create file", Toast.LENGTH_SHORT).show();
        }

    }

    private void shareImage(String type) {
        shareTarget = type;
        // The pager's current page index chooses which image is downloaded.
        downloadAndSave(items.get(viewPager.getCurrentItem()).getImageUrl());
    }

    private void handleImageResult(String saveType, Uri imageUri) {
        // "save" only confirms with a toast. Every other value builds an ACTION_SEND intent for a
        // JPEG stream, with read permission granted so the receiving app can open the Uri.
        if (saveType.equals("save")) {
            Toast.makeText(this, getString(R.string.image_save_success), Toast.LENGTH_SHORT).show();
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // These fixed package names send the image to one specific app. "share" instead
                // opens the system chooser and returns early, skipping the startActivity below.
                // Any unmatched value shows the not_found toast.
                if (saveType.equals("WhatsApp")) {
                    intent.setPackage("com.whatsapp");
                } else if (saveType.equals("Facebook")) {
                    intent.setPackage("com.facebook.katana");
                } else if (saveType.equals("Messenger")) {
                    intent.setPackage("com.facebook.orca");
                } else if (saveType.equals("instagram")) {
                    intent.setPackage("com.instagram.android");
                } else if (saveType.equals("share")) {
                    this.startActivity(Intent.createChooser(intent, "Share Gif"));
                    return;
                } else {
                    Toast.makeText(this, getString(R.string.not_found), Toast.LENGTH_LONG).show();
                    return;
                }
                this.startActivity(intent);
            } catch (NullPointerException e) {
                Toast.makeText(this, getString(R.string.not_found), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.not_found), Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes this screen directly, returning to the grid beneath it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        viewPager = findViewById(R.id.ivPager);
        Bundle bundle = getIntent().getExtras();

        category = bundle.getString("category");
        getSupportActionBar().setTitle(category);
        // An unchecked cast. The bundle must hold the "category", "Data" and "position" keys that
        // DpListFrag puts in.
        items = (ArrayList<ImageItem>) bundle.getSerializable("Data");
        DpView.ImagePagerAdapter pagerAdapter = new DpView.ImagePagerAdapter(getApplicationContext(), items);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the pager already has pages to move to.
        viewPager.setCurrentItem(bundle.getInt("position"));

        LinearLayout ivSave = findViewById(R.id.ivSave);
        LinearLayout ivShare = findViewById(R.id.ivShare);
        LinearLayout ivWhatsapp =  findViewById(R.id.ivWhats);
        LinearLayout ivFb = findViewById(R.id.ivFb);
        LinearLayout ivInsta = findViewById(R.id.ivInsta);
        adContainer = findViewById(R.id.fl_adplaceholder);

        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving goes ahead only when AppUtils.permissionGranted is set. Otherwise the
                // user is asked for permission by a toast and nothing is downloaded.
                if(AppUtils.permissionGranted) {
                    shareTarget = "save";
                    downloadAndSave(items.get(viewPager.getCurrentItem()).getImageUrl());

                } else {
                    Toast.makeText(getApplicationContext(), "Please give a permission", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivWhatsapp.setOnClickListener(this::onWhatsAppClick);
        ivFb.setOnClickListener(this::onFacebookClick);
        ivInsta.setOnClickListener(this::onInstagramClick);
        ivShare.setOnClickListener(this::onShareClick);

        loadNativeAd();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one page per ImageItem. The inflated view itself is the page key, so isViewFromObject
     * is a plain identity check.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        LayoutInflater inflater;
        ArrayList<ImageItem> items;

        private ImagePagerAdapter(Context context, ArrayList<ImageItem> items) {
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the root view that instantiateItem returned. The cast to RelativeLayout
            // means the pager_dp_item layout's root must be a RelativeLayout.
            container.removeView((RelativeLayout) object);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.pager_dp_item, container, false);
            final ImageItem item = items.get(position);
            final ImageView image = view.findViewById(R.id.pagerim);
            final ProgressBar progressBar = view.findViewById(R.id.progressBar);

            // Loads the page image with the shared request options, hiding the page spinner on
            // success or failure. Both callbacks return false so Glide still shows the result.
            Glide.with(Objects.requireNonNull(DpView.this.getApplicationContext()))
                    .load(item.getImageUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .apply(AppUtils.getRequestOptions())
                    .into(image);
            // PagerAdapter requires instantiateItem to add its view to the container before
            // returning it as the page key.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
