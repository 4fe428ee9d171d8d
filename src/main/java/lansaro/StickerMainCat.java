/*
 * Lists sticker categories read from a Firebase database node and opens the download screen for
 * the chosen one. onCreate wires up the views, starts loadCategories, and loads a banner ad and an
 * interstitial ad. Each data change rebuilds the category list and a new adapter. A tap records
 * the row's position and category id in the activity's fields, then either shows the interstitial,
 * whose onAdClosed opens the download screen, or opens that screen at once. openDownloadActivity
 * sends the whole list with the chosen id and position, and onDestroy detaches the database
 * listener.
 */
package lansaro;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.FirebaseDatabase;
import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

public class StickerMainCat extends AppCompatActivity{
    /**
     * Adapter position of the last tapped row, sent as the position extra.
     */
    int selectedPosition;
    private RecyclerView recyclerView;
    /**
     * Null until the first onDataChange, and replaced on each update rather than changed in place;
     * each adapter keeps the list it was built with.
     */
    private ArrayList<StickerCategoryModel> categories;
    private LinearLayout retryLayout;
    private ProgressBar progressBar;
    /**
     * Category id of the last tapped row, sent as the catval extra.
     */
    private String catId;

    private InterstitialAd interstitialAd;
    boolean pendingDownload = false;
    /** The category reference and its listener, removed when the screen is destroyed. */
    private Firebase catReference;
    private ValueEventListener catListener;

    /**
     * Reads only when AppUtils.isOnline is true. Otherwise it shows the retry layout and
     * leaves the current list unchanged. The retry button calls this again.
     */
    private void loadCategories(){
        boolean connected = AppUtils.isOnline(getApplicationContext());
        if(connected){
            retryLayout.setVisibility(View.GONE);
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            // Access Firebase Realtime Database
            catReference = new Firebase("https://app-database.example/sticker/category");
            // The spinner stays visible until showCategories or onCancelled hides it.
            showProgress();
            // A value listener stays attached until onDestroy, so onDataChange runs on every
            // change to the node and rebuilds both the list and the adapter each time.
            catListener = catReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A new list each time, so items from an earlier snapshot never remain; a node
                    // with no children gives an empty list and an empty screen.
                    categories = new ArrayList<>();
                    for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                        // Each child is mapped onto StickerCategoryModel by field name.
                        StickerCategoryModel categoryModel = snapshot.getValue(StickerCategoryModel.class);
                        categories.add(categoryModel);
                    }
                    showCategories();
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    System.out.println("The read failed: " + firebaseError.getMessage());
                    hideProgress();
                    // Shows the retry button so the user can attach a new listener.
                    retryLayout.setVisibility(View.VISIBLE);
                }
            });

        }else{
            // Offline: the list and any attached listener stay as they were.
            retryLayout.setVisibility(View.VISIBLE);
        }

    }

    private void showCategories(){
        if(getApplicationContext()!=null) {
            retryLayout.setVisibility(View.GONE);
            hideProgress();
            // A new adapter built around the list current at this moment, so every update redraws
            // the whole list.
            StickerCategoryAdapter recycler = new StickerCategoryAdapter(getApplicationContext(), categories);
            recyclerView.setAdapter(recycler);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpcategory);
        setSupportActionBar(findViewById(R.id.toolbar));
        // requireNonNull throws if the toolbar did not become the action bar; the two calls after
        // it rely on that check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Best Stickers");

        recyclerView = findViewById(R.id.rv_recycleview);
        progressBar = findViewById(R.id.progressBar);

        retryLayout = findViewById(R.id.lldownloadfile);
        Button buttonRetry = findViewById(R.id.buttonretry);

        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Runs before the retry button is wired; a failed first load only shows retryLayout, and
        // the button then tries again.
        loadCategories();

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });

        AdView mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // loadInterstitialAd is called only here, so the code requests one interstitial for the
        // life of the activity.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            // Runs after the user dismisses the ad, so the download screen opens with the position
            // and id the tap has already set.
            @Override
            public void onAdClosed() {
                openDownloadActivity();
            }
        });
        loadInterstitialAd();
    }

    /**
     * Binds each StickerCategoryModel to a row with its title and image; a tap on the image or on
     * the rest of the row starts the same download flow for that row.
     */
    private class StickerCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<StickerCategoryModel> categories;
        LayoutInflater inflater;

        private StickerCategoryAdapter(Context context, ArrayList<StickerCategoryModel> categories) {
            this.categories = categories;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.dpcategoryitem, viewGroup, false);
            return new StickerCategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
            final StickerCategoryViewHolder categoryHolder = (StickerCategoryViewHolder) viewHolder;
            final StickerCategoryModel categoryModel = categories.get(i);
            categoryHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the holder's position when the tap happens rather than the bound index
                    // i, which can be stale once the list changes.
                    selectedPosition = categoryHolder.getAdapterPosition();
                    // Looks up the adapter's own list, the one it was built with, not the
                    // activity's field.
                    catId = categories.get(categoryHolder.getAdapterPosition()).getCat_id();

                    // If the ad is shown, the download screen is not opened here; the ad
                    // listener's onAdClosed() opens it.
                    boolean loaded = showInterstitialIfLoaded();
                    if (loaded) {
                        pendingDownload = true;
                    } else {
                        openDownloadActivity();
                    }
                }
            });
            Objects.requireNonNull(getApplicationContext());
            // Glide loads the image without blocking; both callbacks hide the row's spinner, and
            // returning false leaves Glide to set the image or the error drawable on the view
            // itself.
            Glide.with(getApplicationContext()).load(categoryModel.getImage()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    categoryHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    categoryHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).apply(AppUtils.getRequestOptions()).into( categoryHolder.imageView);


            categoryHolder.titleView.setText(categoryModel.getTitle());
        }

        @Override
        public int getItemCount() {
            // The list is never null here, since showCategories only builds an adapter after
            // onDataChange has made one.
            return categories.size();
        }

        private class StickerCategoryViewHolder extends RecyclerView.ViewHolder{

            private TextView titleView;

            private ImageView imageView;
            private ProgressBar progressBar;

            private StickerCategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progressBar);
                titleView = itemView.findViewById(R.id.txtcategory);

                imageView = itemView.findViewById(R.id.ivImage);

                // Clicks on the row outside the image open the same category as the image.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same steps as the image click, using this holder's own current position.
                        selectedPosition = getAdapterPosition();
                        catId = categories.get(getAdapterPosition()).getCat_id();
                        boolean loaded = showInterstitialIfLoaded();
                        if (loaded) {
                            pendingDownload = true;
                        } else {
                            openDownloadActivity();
                        }
                    }
                });
            }

        }
    }

    /**
     * Sends the activity's current list, the chosen id as catval and the position;
     * putParcelableArrayListExtra accepts the list only because StickerCategoryModel is
     * Parcelable.
     */
    private void openDownloadActivity(){
        Intent intent = new Intent(getApplicationContext(), DownloadSticker.class);
        intent.putParcelableArrayListExtra("Data", categories);
        intent.putExtra("catval",catId);
        intent.putExtra("position",selectedPosition);
        startActivity(intent);
    }

    private void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
    }
    private void hideProgress(){
        progressBar.setVisibility(View.GONE);
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns true only when an ad was ready and show was called; the caller then leaves opening
     * the screen to onAdClosed.
     */
    private boolean showInterstitialIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow in the action bar acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // catListener is set only by an online loadCategories call, so it is still null if the
        // screen never got a connection.
        if (catListener != null) {
            catReference.removeEventListener(catListener);
        }
        super.onDestroy();
    }
}
