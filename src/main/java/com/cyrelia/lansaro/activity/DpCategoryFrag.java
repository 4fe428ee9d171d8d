/*
 * Lists picture categories read live from the "category" node of the Firebase Realtime Database,
 * above an adaptive banner, and opens DpListFrag for a tapped category after an interstitial.
 * loadCategories checks connectivity, shows the spinner and registers a value listener. Every
 * update from that listener rebuilds the category list and attaches a new adapter. A read error or
 * lack of connection shows the retry panel, whose button runs loadCategories again. The tapped
 * title waits in selectedCategory until the ad is dismissed and is then sent as the "category"
 * extra.
 */
package com.cyrelia.lansaro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.AppUtils;
import com.cyrelia.lansaro.MyApp;

import ads.InterstitialAdManager;

import java.util.ArrayList;
import java.util.Objects;

import tc.DpCategory;

public class DpCategoryFrag extends AppCompatActivity {


    private ProgressBar progressBar;
    private LinearLayout errorLayout;

    private RecyclerView categoryList;
    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Replaced with a new list on each database update; the adapter built in showCategories holds
     * the list current at that time.
     */
    private ArrayList<DpCategory> categories;

    /**
     * Set by the row click before the ad shows and read by openCategoryList after it closes.
     */
    private String selectedCategory;
    /** The category query and its listener, removed when the screen is destroyed. */
    private Query categoryQuery;
    private ValueEventListener categoryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpcategory);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("DP & Status");
        adContainer = findViewById(R.id.FLadView);
        categoryList = findViewById(R.id.rv_recycleview);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.lldownloadfile);
        Button retryButton = findViewById(R.id.buttonretry);
        categoryList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        loadCategories();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });

        loadBannerAd();
    }
    /**
     * Converts screen width from pixels to dp for the adaptive banner: 1080 px at density 3.0
     * gives 360 dp, and the int cast drops any fraction.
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
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(MyApp.prefs.getString("banner"));
        // Clearing the container first keeps only one AdView in it.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // The size is set before loadAd, as the ads SDK requires.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            // Pausing and resuming keep the banner's activity tied to the screen being visible.
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (categoryListener != null) {
            // Detaching stops onDataChange from reaching this screen's views after it is
            // destroyed.
            categoryQuery.removeEventListener(categoryListener);
        }
        super.onDestroy();
    }

    private void loadCategories() {
        Context context = Objects.requireNonNull(getApplicationContext());
        // When offline, only the retry panel shows and no listener is registered.
        if (AppUtils.isOnline(context)) {
            errorLayout.setVisibility(View.GONE);
            showProgress();
            // orderByKey delivers children sorted by key, so rows appear in title order.
            categoryQuery = MyApp.database.getReference("category").orderByKey();
            // addValueEventListener fires once with the current data and again on every change, so
            // the list can rebuild while the screen is open.
            categoryListener = categoryQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read ends the spinner and offers the retry button.
                    hideProgress();
                    errorLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    categories = new ArrayList<>();
                    for (DataSnapshot categorySnapshot : dataSnapshot.getChildren()) {
                        DpCategory category = new DpCategory();
                        // Each child is one category: its key becomes the title and its value,
                        // turned into a string, becomes the image URL.
                        category.setTitle(categorySnapshot.getKey());
                        category.setImageUrl(categorySnapshot.getValue().toString());
                        categories.add(category);
                    }
                    // Each update attaches a new adapter instead of notifying the old one.
                    showCategories();
                }
            });
        } else {
            errorLayout.setVisibility(View.VISIBLE);

        }
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showCategories() {
        if (getApplicationContext() != null) {
            errorLayout.setVisibility(View.GONE);
            hideProgress();
            CategoryAdapter adapter = new CategoryAdapter(getApplicationContext(), categories);
            categoryList.setAdapter(adapter);
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void openCategoryList() {
        Intent intent = new Intent(getApplicationContext(), DpListFrag.class);
        intent.putExtra("category", selectedCategory);
        startActivity(intent);
    }

    public void onCategoryClicked() {
        // DpListFrag is opened only from this dismiss callback.
        InterstitialAdManager.getInstance().showAd(DpCategoryFrag.this, new InterstitialAdManager.AdDismissCallback() {
            @Override
            public void onAdDismissed() {
                openCategoryList();
            }
        }, true);
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<DpCategory> categories;
        LayoutInflater inflater;

        private CategoryAdapter(Context context, ArrayList<DpCategory> categories) {
            this.categories = categories;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        private class CategoryViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private ImageView imageView;
            private ProgressBar progressBar;

            private CategoryViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progressBar);
                titleView = itemView.findViewById(R.id.txtcategory);
                imageView = itemView.findViewById(R.id.ivImage);
                // Set once per holder; getAdapterPosition is read at click time, so a recycled
                // holder reports the row it now shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedCategory = categories.get(getAdapterPosition()).getTitle();
                        onCategoryClicked();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            CategoryViewHolder holder = (CategoryViewHolder) h;
            DpCategory dpCategory = categories.get(position);

            Context context = Objects.requireNonNull(getApplicationContext());
            // Both listeners only hide the row spinner and return false, so Glide still sets the
            // image or error drawable; AppUtils.getRequestOptions is applied on top.
            Glide.with(context)
                    .load(dpCategory.getImageUrl())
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
                    })

                    .apply(AppUtils.getRequestOptions())
                    .into(holder.imageView);
            holder.titleView.setText(dpCategory.getTitle());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout must provide progressBar, txtcategory and ivImage, which the holder
            // looks up.
            View view = inflater.inflate(R.layout.dpcategoryitem, parent, false);
            return new CategoryViewHolder(view);
        }
    }
}
