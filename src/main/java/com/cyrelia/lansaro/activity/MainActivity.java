/*
 * Sets up the whole screen in onCreate. It starts the banner, fills a fixed list of nine
 * languages, shows the category list for the first one, and prepares the picker dialog that the
 * language icon opens. The banner AdView is paused, resumed and destroyed along with the activity,
 * and the dialog is dismissed when the activity is destroyed.
 */
package com.cyrelia.lansaro.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.LanguageAdapter;
import com.cyrelia.lansaro.MyApp;

import java.util.ArrayList;

import lansaro.CategoryListFragment;
import models.LanguageItem;

/**
 * Hosts a CategoryListFragment in the first listed language, a language picker dialog built once
 * per onCreate, and a banner in ad_view_container.
 */
public class MainActivity extends AppCompatActivity {

    private AdView adView;
    private FrameLayout adContainer;
    /**
     * Static and reassigned on each onCreate, so it refers to the dialog of the most recently
     * created instance.
     */
    public static AlertDialog languageDialog;
    private ArrayList<LanguageItem> languages = new ArrayList<>();
    private ImageView closeButton;
    private LanguageAdapter languageAdapter;
    private RecyclerView languageList;
    private View dialogView;

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner API takes a width in dp, so the pixel width is divided by density
        // and truncated. For example, 1080 px at density 2.75 gives 392.7, which the cast turns
        // into 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(MyApp.prefs.getString("banner"));
        // Clearing the container first keeps a single AdView in it, even if the banner is loaded
        // again.
        adContainer.removeAllViews();
        adContainer.addView(adView);


        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The unit id and the size are both set before loadAd, which the Mobile Ads SDK requires.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView toolbar_text = findViewById(R.id.toolbar_text);
        ImageView imgBack = findViewById(R.id.imgback);
        ImageView imgLanguage = findViewById(R.id.img_language);
        adContainer = findViewById(R.id.ad_view_container);

        // adContainer must be found before this call, because loadBanner adds the AdView to it.
        loadBanner();


        String name = "Quotes";
        toolbar_text.setText(name);

        // The ids are the strings "0" to "8" in list order. Index 0 (English, id "0") is the
        // language the category list opens with.
        languages.add(new LanguageItem("English", "0"));
        languages.add(new LanguageItem("Hindi", "1"));
        languages.add(new LanguageItem("Marathi", "2"));
        languages.add(new LanguageItem("Punjabi", "3"));
        languages.add(new LanguageItem("Gujarati", "4"));
        languages.add(new LanguageItem("Tamil", "5"));
        languages.add(new LanguageItem("Telugu", "6"));
        languages.add(new LanguageItem("Kannad", "7"));
        languages.add(new LanguageItem("Bangali", "8"));


        Fragment fragment = new CategoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LangName", languages.get(0).name);
        bundle.putString("Lang_id", languages.get(0).id);
        fragment.setArguments(bundle);


        // replace rather than add, so each onCreate, including one after recreation, leaves one
        // fragment in frag_container showing the first language again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_container, fragment);
        transaction.commit();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with no parent because the dialog supplies the container once setView is
        // applied.
        dialogView = getLayoutInflater().inflate(R.layout.language_selection_dialog, null);
        builder.setView(dialogView);
        languageDialog = builder.create();

        closeButton = dialogView.findViewById(R.id.img_close);
        languageList = dialogView.findViewById(R.id.id_languagerecyclerview);

        // Lays the language cells out in two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        languageList.setLayoutManager(layoutManager);
        languageAdapter = new LanguageAdapter(languages, this);
        languageList.setAdapter(languageAdapter);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.dismiss();
                if (languageAdapter != null) {
                    // Refreshes the language grid after the dialog closes, so its cells redraw
                    // from the current list data.
                    languageAdapter.notifyDataSetChanged();
                }
            }
        });

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent inset of 40 px on every side, so the dialog content sits away from the
        // screen edges with nothing drawn around it.
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 40);
        languageDialog.getWindow().setBackgroundDrawable(insetDrawable);

        imgLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.show();
            }
        });


    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity that
        // owns it.
        languageDialog.dismiss();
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
        // Handles the toolbar Up item like Back; the call still falls through to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
