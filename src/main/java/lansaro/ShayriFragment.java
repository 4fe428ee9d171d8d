/*
 * Lists the texts of one category from DatabaseHelper and, on a tap, opens ShowFragment with that
 * text, its position and the category extras, putting an interstitial ad in front when one is
 * ready. The row click and the ad listener share clickedText, position and showAdPending. The
 * click fills the first two, and if an ad was shown, the listener opens the screen after the ad
 * closes or a load fails. A fresh interstitial is requested on every onResume, and a banner loads
 * once in onCreate.
 */
package lansaro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyrelia.dpandstatus.R;

import java.util.List;

public class ShayriFragment extends AppCompatActivity {

    private String catName = "";
    private String catId = "";
    private String category;
    /**
     * Text and adapter position of the latest tap; openShowActivity sends them, so a click sets
     * them before it runs.
     */
    private String clickedText;
    private int position;
    private InterstitialAd interstitialAd;
    /**
     * Set when a click is deferred after show() is called. The listener then opens ShowFragment and
     * clears the flag, so one click opens one screen.
     */
    boolean showAdPending = false;

    /**
     * Passes the tapped text and position together with the three category extras this activity
     * received.
     */
    private void openShowActivity() {
        Intent intent = new Intent(this, ShowFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("stItem", this.clickedText);
        bundle.putInt("pos", this.position);
        bundle.putString("cat_name", this.catName);
        bundle.putString("cat_id", this.catId);
        bundle.putString("category", this.category);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.shayri_catlist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.rv_recycleview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Requires cat_name, cat_id and category extras; a missing cat_name makes the toLowerCase
        // call below throw.
        Bundle extras = getIntent().getExtras();
        catName = extras.getString("cat_name");
        catId = extras.getString("cat_id");
        category = extras.getString("category");
        getSupportActionBar().setTitle(category);
        // The first argument is the lowercased cat_name plus _status, so Love gives love_status;
        // catId is passed alongside it.
        List<TextItem> allTexts = new DatabaseHelper(getApplicationContext()).getStatuses(catName.toLowerCase() + "_status", catId);
        ShayriAdapter adapter = new ShayriAdapter(allTexts, getApplicationContext());
        recyclerView.setAdapter(adapter);

        AdView adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Created once here but loaded only in onResume, which runs after onCreate, so the
        // listener is in place before the first load.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // A load that fails while a click waits still opens the screen, then clears the
                // flag.
                super.onAdFailedToLoad(i);
                if (showAdPending) {
                    openShowActivity();
                    showAdPending = false;
                }
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // The usual path after a shown ad: the waiting screen opens once the user closes
                // the ad.
                if (showAdPending) {
                    openShowActivity();
                    showAdPending = false;
                }
            }
        });
    }

    public class ShayriAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<TextItem> items;

        public class ShayriViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout layout;
            TextView textView;


            private ShayriViewHolder(View view) {
                super(view);
                this.textView = view.findViewById(R.id.tx_shayri);
                this.layout = view.findViewById(R.id.rl_detail);
                // The listener sits on the rl_detail row layout, the only id onClick accepts.
                this.layout.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.rl_detail) {
                    // The text is read from the bound view rather than from items.
                    clickedText = this.textView.getText().toString();
                    // getAdapterPosition is NO_POSITION, -1, while the list is being laid out, and
                    // that value would be sent as pos unchanged.
                    position = getAdapterPosition();
                    // When show() was called, opening waits for the listener; otherwise it opens at
                    // once.
                    if (showAdIfLoaded()) {
                        showAdPending = true;
                    } else {
                        openShowActivity();
                    }
                }
            }
        }

        private ShayriAdapter(List<TextItem> list, Context context) {
            this.items = list;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((ShayriViewHolder) viewHolder).textView.setText(this.items.get(i).getText());
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public ShayriViewHolder createHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent for its layout parameters but not attached, since
            // RecyclerView attaches it itself.
            return new ShayriViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.old_shayri_detail, viewGroup, false));
        }
    }

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call starts a new load on the same InterstitialAd; until it completes, isLoaded
        // stays false and taps open the screen directly.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns true only if isLoaded() holds, and in that case show() has already been called.
     */
    private boolean showAdIfLoaded() {
        // isLoaded is false while a load is running or after one has failed, and then the tap
        // skips the ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after ShowFragment or the ad closes, so
        // each visit starts a new ad load.
        requestAd();
    }
}
