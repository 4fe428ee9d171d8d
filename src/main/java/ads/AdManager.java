/*
 * Wraps the mobile ads SDK for native ads behind one shared instance. The application calls init
 * once, a screen then calls loadNativeAd, and from the listener's onAdLoaded it passes the ad to
 * showNativeAd with the container that should hold it. The ad unit id is read from MyApp.prefs
 * under "native" at each load, so a changed value applies to the next request.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.MyApp;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads native ads for the "native" unit of the remote config and shows one in a container.
 */
public class AdManager {
    private static AdManager instance;
    /**
     * Null until init runs. init stores the application context rather than the caller's, so the
     * shared instance holds no activity.
     */
    private Context context;

    public interface AdLoadListener {
        void onAdLoaded(NativeAd nativeAd);

        void onAdFailed();
    }

    /**
     * Lazy creation under the class lock, so two threads cannot each create an instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** The application sets its context once, before any load. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Loads one native ad when enabled; otherwise reports a failure at once. */
    public void loadNativeAd(AdLoadListener listener, boolean enabled) {
        // When disabled, no request is made and onAdFailed runs on the caller's thread before
        // loadNativeAd returns.
        if (!enabled) {
            listener.onAdFailed();
            return;
        }
        // The builder registers only listener.onAdLoaded, which receives each ad that loads.
        new AdLoader.Builder(context, MyApp.prefs.getString("native"))
                .forNativeAd(listener::onAdLoaded)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /** Replaces what the container shows with the ad's headline and button. */
    public void showNativeAd(NativeAd nativeAd, FrameLayout container, Activity activity) {
        // Inflated with attachToRoot false and added by hand at the end, after the container is
        // emptied, so the container ends up showing only this ad.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad_view, container, false);
        TextView headline = adView.findViewById(R.id.ad_headline);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(nativeAd.getHeadline());
        callToAction.setText(nativeAd.getCallToAction());
        // The asset views are registered with the ad view before setNativeAd binds the ad to it.
        adView.setHeadlineView(headline);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
        container.removeAllViews();
        container.addView(adView);
    }
}
