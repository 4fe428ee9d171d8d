/*
 * Shows one category's images in a two-column grid, read from a Firebase Realtime Database node
 * named by the "category" intent extra. onCreate wires the views and starts both the load and a
 * banner ad. loadItems registers a value listener whose snapshots become a fresh ImageItem list,
 * which showItems reverses and hands to a new adapter. Tapping a cell stores its position in
 * selectedPosition, shows an interstitial, and after it is dismissed opens DpView with the whole
 * list, that position and the category. onDestroy releases the banner and unregisters the query
 * listener.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.AppUtils;
import com.cyrelia.lansaro.MyApp;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import ads.InterstitialAdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import model.ImageItem;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DpListFrag extends AppCompatActivity {

    private LinearLayout noInternetLayout;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    private FrameLayout adContainer;
    private AdView adView;

    private String category;
    /**
     * Replaced on every database change. Because showItems reverses it in place, grid positions
     * and list indexes always match, and that reversed list is what DpView receives.
     */
    public ArrayList<ImageItem> items;
    /**
     * Index into the reversed items list of the last tapped cell. openDetailView reads it only
     * after the interstitial closes, so it must be set before openWithPermission runs.
     */
    private int selectedPosition = 0;
    /** The category's query and its listener, removed when the screen is destroyed. */
    private Query itemsQuery;
    /**
     * Non-null only after an online loadItems. onDestroy uses it as the sign that itemsQuery has a
     * listener to remove.
     */
    private ValueEventListener itemsListener;

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    // Adaptive banner size for the current screen width in dp
    private AdSize createAdSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, which the adaptive banner API expects. For example, 1080 px at
        // density 2.625 gives 411.43, and the cast truncates that to 411.
        int adWidth = (int) (widthPixels / density);

        return  AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }
    private void loadBannerAd() {
        // A new AdView is made on each call, and the container is emptied first so only one banner
        // is ever attached.
        adView = new AdView(this);

        // The ad unit id comes from the app's stored preferences under the key "banner".
        adView.setAdUnitId(MyApp.prefs.getString("banner"));

        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }
    // Loads the category's images from the database when a network is available
    private void loadItems() {
        // Connectivity is checked on every call. When offline, only the retry layout is shown and
        // the database is not touched.
        if (AppUtils.isOnline(Objects.requireNonNull(getApplicationContext()))) {
            noInternetLayout.setVisibility(View.GONE);
            showProgress();
            // orderByKey returns children in ascending key order, and showItems later turns that
            // order around.
            itemsQuery = MyApp.database.getReference(category).orderByKey();
            // A value listener fires once with the current data and again on every later change,
            // so onDataChange can run many times. Each run rebuilds the list and the adapter.
            itemsListener = itemsQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    items = new ArrayList<ImageItem>();
                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()) {
                        ImageItem item = new ImageItem();
                        item.setKey(itemSnapshot.getKey());
                        // Each child's value, in its string form, is used as the image URL, and
                        // the child's key is kept alongside it.
                        item.setImageUrl(itemSnapshot.getValue().toString());
                        items.add(item);
                    }
                    showItems();
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read ends the spinner and offers the retry button.
                    hideProgress();
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }

    }
    private void showItems() {
        noInternetLayout.setVisibility(View.GONE);
        hideProgress();
        // Reverses the list in place so the largest key comes first. Keys a, b, c are shown as c,
        // b, a, so grid position 0 holds key c.
        Collections.reverse(items);
        // A new adapter is made on every data change and shares this same list object.
        DpListFrag.CategoryAdapter categoryAdapter = new DpListFrag.CategoryAdapter(this.getApplicationContext(), items);
        recyclerView.setAdapter(categoryAdapter);
    }
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }
    private void openDetailView() {
        Intent intent = new Intent(this, DpView.class);
        Bundle bundle = new Bundle();
        // DpView reads these three keys back: "position", "Data" and "category". The list travels
        // whole as a Serializable.
        bundle.putInt("position", selectedPosition);
        bundle.putSerializable("Data", items);
        bundle.putString("category", category);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    // Shows an interstitial ad, then opens the viewer
    public void openWithPermission() {
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdDismissCallback() {
            @Override
            public void onAdDismissed() {
                openDetailView();
            }
        }, true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpcategory);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.rv_recycleview);
        noInternetLayout = findViewById(R.id.lldownloadfile);
        Button retryBtn = findViewById(R.id.buttonretry);
        adContainer = findViewById(R.id.FLadView);

        progressBar = findViewById(R.id.progressBar);

        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager gridlayoutManager = new GridLayoutManager(this.getApplicationContext(),2,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridlayoutManager);

        // Requires the launching intent to carry extras with "category". The same value is both
        // the database path and the screen title.
        category = getIntent().getExtras().getString("category");
        toolbar.setTitle(category);
        getSupportActionBar().setTitle(category);

        loadItems();

        // Retry simply repeats loadItems, including its own online check.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItems();
            }
        });

        loadBannerAd();
    }

    /**
     * Binds each ImageItem to one grid cell that shows only its image and a loading spinner.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater inflater;
        private ArrayList<ImageItem> items;

        private CategoryAdapter(Context context, ArrayList<ImageItem> items) {
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder always creates a CategoryHolder.
            final CategoryHolder holdr = (CategoryHolder) holder;
            final ImageItem categoryItem = items.get(position);
            holdr.categoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time instead of using the bound
                    // position, so the tap follows the cell's current place in the adapter.
                    selectedPosition = holder.getAdapterPosition();
                    openWithPermission();
                }
            });

            // Glide loads the URL with the app's shared request options. The spinner is hidden on
            // success and on failure, and both callbacks return false so Glide still sets the
            // result on the view.
            Glide.with(Objects.requireNonNull(DpListFrag.this.getApplicationContext()))
                    .load(categoryItem.getImageUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holdr.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holdr.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .apply(AppUtils.getRequestOptions())
                    .into(holdr.categoryImage);
            // The text label is hidden, so cells show the image alone.
            holdr.categoryText.setVisibility(View.GONE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.dpcategoryitem, viewGroup, false);
            return new CategoryHolder(view);
        }

        private class CategoryHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            TextView categoryText;
            ImageView categoryImage;

            private CategoryHolder(View itemview) {
                super(itemview);
                progressBar = itemview.findViewById(R.id.progressBar);
                categoryText = itemview.findViewById(R.id.txtcategory);
                categoryImage = itemview.findViewById(R.id.ivImage);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow behaves like the back button.
        if (menuItem.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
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
        // Destroys the banner, then removes the database listener so a later change cannot call
        // showItems on a destroyed screen.
        if (adView != null) {
            adView.destroy();
        }
        if (itemsListener != null) {
            itemsQuery.removeEventListener(itemsListener);
        }
        super.onDestroy();
    }
}
