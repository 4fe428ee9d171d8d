/*
 * Pages through the images stored in MyApp.sharedImages, starting at the "pos" extra, and shares
 * the page on screen with one app or through the system chooser. onCreate reads the list, builds a
 * SharePagerAdapter and wires each button to shareToApp with a label and the current page's URI.
 * When the screen opens, a native ad is loaded into a placeholder. Leaving by back or up waits for
 * an interstitial to be dismissed before finishing.
 */
package com.cyrelia.lansaro.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.MyApp;

import ads.AdManager;
import ads.InterstitialAdManager;
import id.MediaItem;

import java.util.List;
import java.util.Objects;

public class Activity_share_multipal_image extends AppCompatActivity {
    private LinearLayout ly_shareDownload;
    private LinearLayout ly_whatsapp;
    private LinearLayout ly_share;
    private LinearLayout ly_facebook;
    private ViewPager ivPager;
    private List<MediaItem> images;
    private SharePagerAdapter pagerAdapter;
    private int position;
    /**
     * Overwritten by every instantiateItem, so it holds the page built most recently. That may be
     * a neighbour of the visible page, since the pager also builds adjacent pages.
     */
    private ImageView currentImageView;

    private FrameLayout adContainer;



    /**
     * Loads a native ad and shows it in adContainer when it arrives; a failed load leaves the
     * placeholder empty.
     */
    private void loadInterstitialAd() {
        AdManager.getInstance().loadNativeAd(new AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                AdManager.getInstance().showNativeAd(ad, adContainer, Activity_share_multipal_image.this);

            }

            @Override
            public void onAdFailed() {

            }
        }, true);
    }


    /**
     * Sends the image as EXTRA_STREAM with a read grant so the receiving app can open the content
     * URI. A known label pins the intent to one app package, "share" opens the system chooser
     * instead, and any other label only shows the not-found toast.
     */
    private void shareToApp(String app,Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (app.equals("WhatsApp")) {
                intent.setPackage("com.whatsapp");
            }else if (app.equals("Facebook")) {
                intent.setPackage("com.facebook.katana");
            }
            else if (app.equals("Messenger")) {
                intent.setPackage("com.facebook.orca");
            }
            else if (app.equals("instagram")) {
                intent.setPackage("com.instagram.android");
            }
            else if (app.equals("share")) {
                startActivity(Intent.createChooser(intent, "Share Gif"));
                return;
            }
            else {
                Toast.makeText(Activity_share_multipal_image.this, getString(R.string.not_found), Toast.LENGTH_LONG).show();
                return;
            }
            // Throws ActivityNotFoundException when the pinned app is not installed, which ends in
            // the same toast.
            startActivity(intent);
        } catch (NullPointerException e) {
            Toast.makeText(Activity_share_multipal_image.this, getString(R.string.not_found), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (ActivityNotFoundException unused2) {
            Toast.makeText(Activity_share_multipal_image.this, getString(R.string.not_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs only from the dismiss callback, so the screen stays open until the ad
        // manager reports the ad closed.
        InterstitialAdManager.getInstance().showAd(Activity_share_multipal_image.this, new InterstitialAdManager.AdDismissCallback() {
            @Override
            public void onAdDismissed() {
                finish();
            }
        }, true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_multipal_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        getSupportActionBar().setTitle(R.string.dowloadshare);

        adContainer = findViewById(R.id.fl_adplaceholder);

        this.ly_shareDownload = findViewById(R.id.ivInsta);
        this.ly_facebook = findViewById(R.id.ivFb);
        this.ly_whatsapp = findViewById(R.id.ivWhats);
        this.ly_share = findViewById(R.id.ivShare);
        this.ivPager = findViewById(R.id.ivPager);

        // Bundle.getInt returns 0 when "pos" is absent, so the pager would start at the first
        // image.
        position = getIntent().getExtras().getInt("pos");
        // This is the same list object the opening screen stored. A screen restored in a new
        // process finds none and closes, back to the saved grid.
        images = MyApp.sharedImages;
        if (images == null) {
            finish();
            return;
        }


        pagerAdapter = new SharePagerAdapter(images, this);
        ivPager.setAdapter(pagerAdapter);
        // Shows the tapped image before any button can be used.
        ivPager.setCurrentItem(position);

        ly_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pager at click time, so the shared image is the one on screen, not the
                // starting position; the other buttons do the same.
                int currentPosition = ivPager.getCurrentItem();
                shareToApp("WhatsApp",images.get(currentPosition).getUri());
            }
        });
        // The view with id ivInsta sends the "instagram" label.
        ly_shareDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = ivPager.getCurrentItem();
                shareToApp("instagram",images.get(currentPosition).getUri());
            }
        });
        ly_facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int currentPosition = ivPager.getCurrentItem();
                shareToApp("Facebook",images.get(currentPosition).getUri());
            }
        });
        ly_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int currentPosition = ivPager.getCurrentItem();
                shareToApp("share",images.get(currentPosition).getUri());
            }
        });

         loadInterstitialAd();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one page per MediaItem on demand, and each page view serves as its own key object.
     */
    private class SharePagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;
        View currentView;
        private List<MediaItem> items;

        public SharePagerAdapter(List<MediaItem> items, Context context) {
            this.items = items;
            this.context = context;
            this.inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast needs item_viewpager's root to be a RelativeLayout; any other root type
            // throws here.
            container.removeView((RelativeLayout) object);

        }

        @Override
        public int getCount() {
            return items.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false so the view can be added explicitly below and returned as the
            // page key.
            currentView = inflater.inflate(R.layout.item_viewpager, container, false);
            currentImageView = currentView.findViewById(R.id.img_pager);
            Glide.with(context)
                    .load(items.get(position).getUri())
                    .into(currentImageView);


            Objects.requireNonNull(container).addView(currentView);
            return currentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Comparing by identity works because instantiateItem returns the page view itself.
            return view == (RelativeLayout) object;
        }

    }
}
