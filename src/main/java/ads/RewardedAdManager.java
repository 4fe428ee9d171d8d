/*
 * Holds one rewarded ad in a shared instance. preload fills the slot with no one waiting. loadAd
 * either hands the slot's ad straight to its callback, or reports onAdLoading and hands the ad
 * over once its own load completes. handOver always empties the slot and sets the dismissal
 * callback before passing the ad on, so each ad goes to one caller and that caller's onAdClosed
 * follows its dismissal.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.cyrelia.lansaro.MyApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Keeps one rewarded ad of the "rewarded" unit ready, and hands it over when a screen asks.
 */
public class RewardedAdManager {
    private static RewardedAdManager instance;
    /**
     * Null until a load succeeds; handOver sets it back to null.
     */
    private RewardedAd rewardedAd;

    public interface RewardedAdCallback {
        void onAdLoading();

        void onAdLoaded(RewardedAd rewardedAd);

        void onAdFailedToLoad();

        void onAdClosed();
    }

    public static synchronized RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    public void preload(Activity activity) {
        load(activity, null);
    }

    /** Hands over the preloaded ad, or says it is loading and hands the ad over once loaded. */
    public void loadAd(Context context, RewardedAdCallback callback) {
        // A preloaded ad is passed on synchronously, with no onAdLoading call.
        if (rewardedAd != null) {
            handOver(callback);
        } else {
            callback.onAdLoading();
            load(context, callback);
        }
    }

    private void load(Context context, RewardedAdCallback callback) {
        RewardedAd.load(context, MyApp.prefs.getString("rewarded"), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // Stored first because handOver takes the ad from the field. With a null
                        // callback, as from preload, the ad stays stored for the next loadAd.
                        rewardedAd = ad;
                        if (callback != null) {
                            handOver(callback);
                        }
                    }
                });
    }

    /**
     * Callers reach this only when rewardedAd is non-null: after the check in loadAd, or after the
     * assignment in the load callback.
     */
    private void handOver(RewardedAdCallback callback) {
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onAdClosed();
            }
        });
        callback.onAdLoaded(ad);
    }
}
