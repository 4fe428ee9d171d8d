/*
 * Shows the image passed in the "uri" extra and offers buttons that send it to a specific app or
 * to a system chooser, with a native ad in a placeholder. onCreate reads the uri, binds the views,
 * loads the preview through Glide with a toast on failure, wires each button to shareMedia with a
 * fixed key, and then requests the ad. Leaving through back or the toolbar home button goes
 * through an interstitial ad, and the activity finishes inside that ad's dismiss callback.
 */
package com.cyrelia.lansaro.photoeditor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.nativead.NativeAd;
import com.cyrelia.dpandstatus.R;

import java.util.Objects;

import ads.AdManager;
import ads.InterstitialAdManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SaveShareStatus extends AppCompatActivity {

    /**
     * Read once in onCreate and passed to every share call. The launching intent must carry
     * extras, because getExtras() is used without a null check.
     */
    private Uri mediaUri;
    private LinearLayout shareLayout, whatsAppLayout, facebookLayout, instagramLayout;
    private ImageView previewImage;
    private FrameLayout adContainer;

    /**
     * On success the native ad is rendered into adContainer. Failure is ignored, so the
     * placeholder keeps its layout state.
     */
    private void loadNativeAd() {
        AdManager.getInstance().loadNativeAd(new AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                AdManager.getInstance().showNativeAd(nativeAd, adContainer, SaveShareStatus.this);
            }

            @Override
            public void onAdFailed() {

            }
        }, true);
    }

    /**
     * Maps a fixed key to a target package for an ACTION_SEND intent. Matching is case-sensitive,
     * so "instagram" matches but "Instagram" falls through to the not_found toast. An unknown key
     * and an uninstalled target app (ActivityNotFoundException) both end in the same toast.
     */
    private void shareMedia(String packageName, Uri mediaUri) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            // Every share declares the stream as image/gif.
            shareIntent.setType("image/gif");

            shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
            // Grants the receiving app read access to the content uri carried in EXTRA_STREAM.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (packageName.equals("WhatsApp")) {
                shareIntent.setPackage("com.whatsapp");
            } else if (packageName.equals("Facebook")) {
                shareIntent.setPackage("com.facebook.katana");
            } else if (packageName.equals("Messenger")) {
                shareIntent.setPackage("com.facebook.orca");
            } else if (packageName.equals("instagram")) {
                shareIntent.setPackage("com.instagram.android");
            } else if (packageName.equals("share")) {
                // Returns early so the package-less intent is not also started below.
                startActivity(Intent.createChooser(shareIntent, "Share Gif"));
                return;
            } else {
                Toast.makeText(this, getString(R.string.not_found), Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(shareIntent);
        } catch (NullPointerException e) {
            Toast.makeText(this, getString(R.string.not_found), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.not_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is deferred: finish() runs from the interstitial's dismiss callback instead of
        // super.onBackPressed().
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdDismissCallback() {
            @Override
            public void onAdDismissed() {
                finish();
            }
        }, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share_status);
        // The uri becomes both the preview source and the share payload.
        mediaUri = getIntent().getExtras().getParcelable("uri");
        whatsAppLayout = findViewById(R.id.ivWhats);
        previewImage = findViewById(R.id.shar_image);
        shareLayout = findViewById(R.id.ivShare);
        facebookLayout = findViewById(R.id.ivFb);
        instagramLayout = findViewById(R.id.ivInsta);
        adContainer = findViewById(R.id.fl_adplaceholder);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.dowloadshare);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Both listener methods return false, which leaves Glide's default handling in place. The
        // failure toast is only added on top of it.
        com.bumptech.glide.Glide.with(SaveShareStatus.this).load(mediaUri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(previewImage);

        // Each button passes a literal key that shareMedia compares exactly.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia("share", mediaUri);
            }
        });
        whatsAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia("WhatsApp", mediaUri);
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia("Facebook", mediaUri);
            }
        });
        instagramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia("instagram", mediaUri);
            }
        });
        // Requested last, after adContainer is bound, because the load callback writes into it.
        loadNativeAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar up arrow takes the same interstitial path as back. The call still falls
        // through to super.
        if (i == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
