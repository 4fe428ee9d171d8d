// Stand-in for Google Mobile Ads (not served): no network; every load succeeds with a plain test ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/** The older unified native ad: a headline and a button text, no icon, rating or advertiser. */
public class UnifiedNativeAd extends NativeAd {
    private final VideoController videoController = new VideoController();

    public String getHeadline() {
        // Fixed text here; the SDK returns the served ad's headline.
        return "Test Ad";
    }

    public String getCallToAction() {
        return "Install";
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
