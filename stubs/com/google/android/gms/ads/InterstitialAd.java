// Stand-in for Google Mobile Ads (not served): no network; every load succeeds with a plain test ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The older interstitial API: loads at once; shown, it reports itself closed as soon as the main thread is free. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing is displayed here. The method only clears loaded and posts onAdClosed, without the
     * real ad's opening callback.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onAdClosed);
        }
    }
}
