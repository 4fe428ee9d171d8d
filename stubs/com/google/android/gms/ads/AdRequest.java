// Stand-in for Google Mobile Ads (not served): no network; every load succeeds with a plain test ad.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
