// Stand-in for Google Mobile Ads (not served): no network; every load succeeds with a plain test ad.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public String getHeadline() {
        // Fixed text; the SDK returns the ad's own.
        return "Test Ad";
    }

    public String getCallToAction() {
        return "Install";
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
