/*
 * Holds one loaded interstitial in a shared instance. loadAd fills the slot when the SDK reports a
 * loaded ad, and showAd empties the slot before showing it, so an ad is shown at most once. A
 * caller always gets its callback, at once when no ad is waiting, so its next step runs either
 * way; with reload, the next load starts when the ad is dismissed.
 */
package ads;

import android.app.Activity;

import com.cyrelia.lansaro.MyApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps at most one interstitial of the "interstitial" unit loaded, and shows it between screens.
 */
public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    /**
     * Null until a load succeeds, and null again once showAd takes the ad.
     */
    private InterstitialAd interstitialAd;

    public interface AdDismissCallback {
        void onAdDismissed();
    }

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void loadAd(Activity activity) {
        // Only onAdLoaded is overridden, so the slot changes only when an ad arrives; the unit id
        // is read from MyApp.prefs under "interstitial" on every call.
        InterstitialAd.load(activity, MyApp.prefs.getString("interstitial"), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Shows the loaded interstitial and calls back once it is dismissed, or calls back at once when
     * none is loaded. With reload, the next interstitial is loaded on dismissal.
     */
    public void showAd(Activity activity, AdDismissCallback callback, boolean reload) {
        // Copied to a local and cleared before show, so a second showAd during this one finds the
        // slot empty and calls back at once.
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            callback.onAdDismissed();
            return;
        }
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The reload uses the activity passed to this showAd and starts before the
                // caller's callback runs.
                if (reload) {
                    loadAd(activity);
                }
                callback.onAdDismissed();
            }
        });
        ad.show(activity);
    }
}
