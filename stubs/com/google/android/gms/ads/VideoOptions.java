// Stand-in for Google Mobile Ads (not served): no network; every load succeeds with a plain test ad.
package com.google.android.gms.ads;

public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        /**
         * Flag ignored; the SDK applies it.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
