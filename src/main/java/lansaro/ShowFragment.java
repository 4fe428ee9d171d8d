/*
 * Shows text statuses one per swipeable page, with buttons to step between pages, copy, share or
 * send the current text to WhatsApp, and a native ad underneath. onCreate reads the category and
 * start position from the intent extras and loads the statuses from a database table built from
 * the "cat_name" extra. It gives that list to ShowPagerAdapter and then starts the ad load. Every
 * button handler indexes the same list with the pager's current page, so the field and the
 * adapter's list must stay the same list. The ad goes from loadNativeAd through the asynchronous
 * loader callback to onNativeAdLoaded and displayNativeAd, which appends the ad view to
 * adContainer.
 */
package lansaro;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.List;

public class ShowFragment extends AppCompatActivity implements View.OnClickListener{

    /**
     * Assigned in onCreate; onClick reads and moves its current page.
     */
    private ViewPager viewPager;
    /**
     * The list also held by the adapter, so page index n shows statuses.get(n) and onClick can
     * read the visible text from it.
     */
    private List<TextItem> statuses;
    /**
     * Each displayed ad is appended with addView, so a second successful load would stack a second
     * ad view below the first.
     */
    private LinearLayout adContainer;
    /**
     * Builds one load request for the ad unit in R.string.nativeads, with video ads set to start
     * muted. The result arrives later in the lambda below. The failure callback does nothing, so
     * on failure adContainer simply stays empty.
     */
    private void loadNativeAd() {

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getResources().getString(R.string.nativeads))
                .forUnifiedNativeAd(unifiedNativeAd -> {onNativeAdLoaded(unifiedNativeAd);})
                .withNativeAdOptions(adOptions)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {

                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Inflates the ad layout, registers each asset view with the UnifiedNativeAdView, fills it
     * from the loaded ad, binds the ad and appends the view to adContainer.
     */
    private void displayNativeAd(UnifiedNativeAd unifiedNativeAd) {

        if (getApplicationContext() == null) {

            return;
        }


        // Inflated with a null parent; the view only gets a parent when addView runs at the end.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                .inflate(R.layout.unifiednativeads, null);

        unifiedNativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });

        // These registrations come before setNativeAd at the end, which binds the ad to the views
        // registered so far.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        NativeAd.Image icon = unifiedNativeAd.getIcon();

        // Optional assets are hidden with INVISIBLE, not GONE, so the layout keeps their space
        // whether or not the ad supplies them.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(unifiedNativeAd);
        adContainer.addView(adView);
    }

    /**
     * Called from the AdLoader callback; it just hands the ad to displayNativeAd.
     */
    private void onNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

        displayNativeAd(unifiedNativeAd);
    }
    /**
     * One page per status. It is an inner class because instantiateItem uses the enclosing
     * activity's getApplicationContext.
     */
    public class ShowPagerAdapter extends PagerAdapter {

        List<TextItem> statuses;

        public ShowPagerAdapter(List<TextItem> statuses) {

            this.statuses = statuses;
        }

        @Override
        public int getCount() {

            return statuses.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null root and attached to the container by hand at addView below.
            View pager = layoutInflater.inflate(R.layout.shayri_pager, null);

            TextView tx = pager.findViewById(R.id.tx_shayri);
            // Lets a status longer than the TextView scroll inside it instead of being cut off.
            tx.setMovementMethod(new ScrollingMovementMethod());
            tx.setText(statuses.get(position).getText());

            container.addView(pager);

            return pager;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The cast requires the root of the shayri_pager layout to be a RelativeLayout,
            // otherwise it throws ClassCastException.
            RelativeLayout relativeLayout = (RelativeLayout) object;
            container.removeView(relativeLayout);
        }
    }
    /**
     * Sends plain text to the WhatsApp package through a chooser. A missing handler only produces
     * a toast.
     */
    public void shareToWhatsApp(String status){
        try {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, status);
            startActivity(Intent.createChooser(whatsappIntent, "Share with"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),"WhatsApp not Installed",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        // Finishes directly, so the Up arrow and the back key both close this screen.
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivPrev:

                int prevItem = viewPager.getCurrentItem();

                // On the first page (index 0) nothing happens; from page 3 it moves to 2.
                if (prevItem > 0) {
                    viewPager.setCurrentItem(prevItem - 1);
                }


                break;

            case R.id.ivNext:

                int nextItem = viewPager.getCurrentItem();

                // Steps forward one page, for example from page 2 to page 3 with 5 statuses.
                if (nextItem < statuses.size()) {
                    viewPager.setCurrentItem(nextItem + 1);
                }

                break;
            case R.id.ivCopy:


                // The text of the page currently shown, read from the same list the adapter
                // displays.
                String text = statuses.get(viewPager.getCurrentItem()).getText();

                int sdk = Build.VERSION.SDK_INT;
                // Below API 11 only the old text ClipboardManager exists, so setText is used.
                // Newer versions store a ClipData with the label "text label".
                if (sdk < Build.VERSION_CODES.HONEYCOMB) {

                    Context context = getApplicationContext();
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                } else {

                    Context context = getApplicationContext();
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text label", text);
                    clipboard.setPrimaryClip(clip);
                }
                Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                break;

            case R.id.ivShare:

                try {

                    // Generic ACTION_SEND with no chooser and no package, so the system resolves
                    // or asks for the receiving app.
                    String shayri = statuses.get(viewPager.getCurrentItem()).getText();
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_TEXT, shayri);
                    i.setType("text/plain");
                    startActivity(i);

                } catch (ActivityNotFoundException e) {

                    Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.ivWhats:

                shareToWhatsApp(statuses.get(viewPager.getCurrentItem()).getText());

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_shayri);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        ImageView prev = findViewById(R.id.ivPrev);
        ImageView next = findViewById(R.id.ivNext);
        ImageView copy = findViewById(R.id.ivCopy);
        ImageView share = findViewById(R.id.ivShare);
        ImageView whatsapp = findViewById(R.id.ivWhats);

        viewPager = findViewById(R.id.viewpager);

        adContainer = findViewById(R.id.native_ad_container);


        // extras

        Bundle bundle = getIntent().getExtras();

        // getExtras must return a bundle and "cat_name" must be present, because toLowerCase is
        // called on it. "pos" falls back to 0 when absent.
        String catName = bundle.getString("cat_name");
        String catId = bundle.getString("cat_id");
        int pos = bundle.getInt("pos");
        String categoryName = bundle.getString("category");

        getSupportActionBar().setTitle(categoryName);

       // The table name is the lowercased language name plus "_status"; for example, "Hindi"
       // gives "hindi_status".
       statuses = new DatabaseHelper(getApplicationContext())
                .getStatuses(catName.toLowerCase() + "_status", catId);

        // The adapter receives the same list object stored in statuses.
        ShowPagerAdapter adapter = new ShowPagerAdapter(statuses);

        viewPager.setAdapter(adapter);

        // Runs after setAdapter so the pager has pages to jump to; pos is an index into statuses.
        viewPager.setCurrentItem(pos);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after adContainer is assigned above, because displayNativeAd appends to it.
        loadNativeAd();
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        copy.setOnClickListener(this);
        share.setOnClickListener(this);
        whatsapp.setOnClickListener(this);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow goes through onBackPressed, which finishes the activity.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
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
