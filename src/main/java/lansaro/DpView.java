/*
 * Shows a swipeable pager of status pictures supplied by the launching intent, with buttons that
 * save the current picture or send it to WhatsApp, Facebook, Instagram or a share chooser. Every
 * button stores its choice in action and calls loadImage, which downloads the picture through
 * Glide on a background thread and hands the file to saveToGallery on the UI thread. saveToGallery
 * copies it into a folder on external storage and asks the media scanner to index it. It then
 * either reports the picture saved or stores it in shareFile and calls shareImage, which turns
 * action into a send intent. A native ad is requested once in onCreate and added to its container
 * when it arrives.
 */
package lansaro;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DpView extends AppCompatActivity {

    /**
     * Each button sets this before loadImage starts, and saveToGallery and shareImage read it when
     * the fetch completes. loadImage puts back the value of its own tap first, so a second tap
     * before then does not change what the first fetch does with its file.
     */
    private String action = "";
    private ViewPager viewPager;
    private String category;
    private LinearLayout adContainer;
    /**
     * Written by saveToGallery just before it calls shareImage, which builds its send intent from
     * this file.
     */
    private File shareFile;
    /**
     * The list from the Data extra; the pager adapter gets the same reference, so a page position
     * indexes both the same way.
     */
    private ArrayList<StatusModel> items;

    @Override
    public void onBackPressed() {

        // Finishes directly, without the default back handling; the toolbar's home button also
        // routes here.
        finish();
    }


    /**
     * Builds one page per entry of items on demand: inflates pager_dp_item, starts a Glide load
     * into its image and hides that page's progress bar when the load ends, whether it succeeds or
     * fails.
     */
    private class DpPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;
        ArrayList<StatusModel> items;

        private DpPagerAdapter(Context context, ArrayList<StatusModel> items) {
            this.items = items;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object object) {
            // The cast requires pager_dp_item's root to be a RelativeLayout, the same view
            // instantiateItem returns as the page key.
            viewGroup.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {

            View page = this.inflater.inflate(R.layout.pager_dp_item, viewGroup, false);
            StatusModel item = this.items.get(i);
            final ImageView imageView = page.findViewById(R.id.pagerim);
            final ProgressBar progressBar = page.findViewById(R.id.progressBar);


            // Returning false from both callbacks lets Glide still put the result into imageView
            // as usual; the listener only hides the spinner.
            com.bumptech.glide.Glide.with(getApplicationContext()).load(item.getImage()).listener(new RequestListener<Drawable>() {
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
            }).apply(AppUtils.getRequestOptions()).into(imageView);
            // The page is added to the pager here and also returned as its key, which
            // isViewFromObject compares by identity.
            viewGroup.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.old_dpview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        this.viewPager = findViewById(R.id.ivPager);
        this.adContainer = findViewById(R.id.native_ad_container);
        // Needs extras with category, a serializable ArrayList of StatusModel under Data, and
        // position; with no extras at all, or no Data list, the code below throws.
        Bundle extras = getIntent().getExtras();
        category = extras.getString("category");
        getSupportActionBar().setTitle(category);
        this.items = (ArrayList<StatusModel>) extras.getSerializable("Data");
        DpPagerAdapter dpPagerAdapter = new DpPagerAdapter(getApplicationContext(), items);
        viewPager.setAdapter(dpPagerAdapter);
        // A missing position key reads as 0, the first page.
        this.viewPager.setCurrentItem(extras.getInt("position"));
        ImageView saveButton = findViewById(R.id.ivSave);
        ImageView shareButton = findViewById(R.id.ivShare);
        ImageView whatsAppButton = findViewById(R.id.ivWhats);
        ImageView facebookButton = findViewById(R.id.ivFb);
        ImageView instagramButton = findViewById(R.id.ivInsta);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only saving checks AppUtils.permissionGranted; the share buttons below call
                // setActionAndLoad without it, although sharing also writes the file first.
                if (AppUtils.permissionGranted) {
                    action = "download";
                    loadImage(items.get(viewPager.getCurrentItem()).getImage());
                } else {
                    Toast.makeText(DpView.this.getApplicationContext(), "Please give a permission", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each share button passes an app package name, or share for the chooser, as the action;
        // shareImage matches these exact strings.
        whatsAppButton.setOnClickListener(view -> onWhatsAppClicked(view));
        facebookButton.setOnClickListener(view -> onFacebookClicked(view));
        instagramButton.setOnClickListener(view -> onInstagramClicked(view));
        shareButton.setOnClickListener(view -> onShareClicked(view));

        // Requested once per creation of this activity.
        loadNativeAd();
    }

    private void onShareClicked(View view) {
        setActionAndLoad("share");
    }

    private void onWhatsAppClicked(View view) {
        setActionAndLoad("com.whatsapp");
    }

    /**
     * Every share button calls this, not only WhatsApp, and the argument becomes the action. The
     * page is read at tap time, and saveToGallery names the file after that same page.
     */
    private void setActionAndLoad(String tappedAction) {
        action = tappedAction;
        loadImage(items.get(viewPager.getCurrentItem()).getImage());
    }

    private void onFacebookClicked(View view) {
        setActionAndLoad("com.facebook.katana");
    }

    private void onInstagramClicked(View view) {
        setActionAndLoad("com.instagram.android");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Fetches url as a File through Glide and, on success, passes it to saveToGallery on the UI
     * thread, since the fetch calls back on its own thread. A failed fetch shows nothing, and
     * action stays as set.
     */
    private void loadImage(final String url) {
        // Both are captured at call time, so the file is handled with this tap's page and action
        // even if the user swipes or taps again before it arrives.
        final int page = viewPager.getCurrentItem();
        final String tapped = action;
        // download(url) asks Glide for the fetched file rather than a decoded image, and submit
        // starts the request without a target view.
        com.bumptech.glide.Glide.with(getApplicationContext()).download(url).listener(new RequestListener<File>() {
            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                runOnUiThread(() -> {
                    action = tapped;
                    saveToGallery(resource, page);
                });
                // false lets Glide finish the request normally; the returned future is not kept,
                // so this listener is the only route to the result.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                return false;
            }


        }).submit();
    }

    private void loadNativeAd() {
        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        // The ad unit id comes from the nativeads string resource; a failed load is ignored and
        // leaves adContainer empty.
        AdLoader adLoader = new AdLoader.Builder(this.getApplicationContext(), this.getResources().getString(R.string.nativeads)).forUnifiedNativeAd(nativeAd -> onNativeAdLoaded(nativeAd)).withNativeAdOptions(adOptions).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }
        }).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    private void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
        showNativeAd(nativeAd);
    }

    private void showNativeAd(UnifiedNativeAd nativeAd) {
        if (getApplicationContext() != null) {
            // Inflated without a parent, so it gets layout parameters only when adContainer adds
            // it below.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.unifiednativeads, null);
            nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
            // Each asset view is registered on adView before setNativeAd, so the SDK knows which
            // view shows which asset.
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // Icon, star rating and advertiser are optional assets: a missing one is made
            // INVISIBLE, which keeps its space in the layout, and a present one is made visible.
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            // Comes after every asset view is filled, binding the ad to this view.
            adView.setNativeAd(nativeAd);
            // Adds rather than replaces, so each ad that arrives gets its own view in the
            // container.
            this.adContainer.addView(adView);
        }
    }


    // Copies the downloaded image into the app folder, then saves or shares it
    private void saveToGallery(File file, int page) {
        // The folder is AppUtils.folderName directly under external storage; mkdir creates only
        // that last level and its result is not checked, so a failure shows up as
        // FileNotFoundException below.
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppUtils.folderName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file name is the tapped page's getId() followed by category. For example, id
        // "12" and category "Love" give "12Love.jpeg", and saving the same image again overwrites
        // it. A swipe during the fetch does not change the name.
        File savedFile = new File(dir, this.items.get(page).getId() + category + ".jpeg");
        // Both streams close whether the copy succeeds or fails.
        try (FileOutputStream fileOutputStream = new FileOutputStream(savedFile);
             FileInputStream fileInputStream = new FileInputStream(file)) {
            // Copies in 1024-byte chunks: a 2500-byte file takes reads of 1024, 1024 and 452
            // bytes, then read returns -1 and the loop ends.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            // A failed copy is neither scanned nor shared nor reported as saved.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Fail to create file", Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Fail to create file", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the media scanner to index the new file so gallery apps list it; this runs for
        // saving and sharing alike.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(savedFile));
        DpView.this.getApplicationContext().sendBroadcast(intent);
        // Any action other than download is treated as a share; a string that shareImage does not
        // know makes it return without doing anything.
        if (!action.equals("download")) {
            this.shareFile = savedFile;
            shareImage();
        } else {
            Toast.makeText(DpView.this.getApplicationContext(), "Save Successfully.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps action to a target: 0 WhatsApp, 1 Facebook, 2 Instagram, 3 chooser, and -1 for anything
     * else. The hash only selects a case and equals then confirms it, so a different string with
     * the same hash leaves c at -1. Requires shareFile, which saveToGallery sets before calling
     * here.
     */
    public void shareImage() {
        byte c = -1;
        switch (action.hashCode()) {
            case -1547699361:
                if (action.equals("com.whatsapp")) {
                    c = 0;
                    break;
                }
                break;
            case -662003450:
                if (action.equals("com.instagram.android")) {
                    c = 2;
                    break;
                }
                break;
            case 109400031:
                if (action.equals("share")) {
                    c = 3;
                    break;
                }
                break;
            case 714499313:
                if (action.equals("com.facebook.katana")) {
                    c = 1;
                    break;
                }
                break;
        }
        Intent intent;
        // Cases 0 to 2 address one app by package through setPackage; case 3 wraps the same send
        // intent in a chooser titled Share Gif; -1 returns without an intent.
        switch (c) {
            case 0:
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    // The stream is a file Uri for the copy in the app folder, typed image/jpeg.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(this.shareFile));
                    intent.setPackage("com.whatsapp");
                    break;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            case 1:
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(this.shareFile));
                    intent.setPackage("com.facebook.katana");
                    break;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            case 2:
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(this.shareFile));
                    intent.setPackage("com.instagram.android");
                    break;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            case 3:
                try {
                    Intent intent2 = new Intent(Intent.ACTION_SEND);
                    intent2.setType("image/jpeg");
                    intent2.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(this.shareFile));
                    intent = Intent.createChooser(intent2, "Share Gif");
                    break;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
        // Sending to a package that is not installed throws, which lands here and shows No App
        // Found.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No App Found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
