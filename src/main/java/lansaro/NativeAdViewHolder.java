/*
 * Holds one list row that shows a native ad and registers the row's child views with its
 * UnifiedNativeAdView, so the ad's headline, media, icon, rating, advertiser and button can be
 * placed into them.
 */
package lansaro;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.cyrelia.dpandstatus.R;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;

  NativeAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            // Each id is looked up inside adView rather than the whole row, so the layout must
            // nest these views under ad_view.
            adView.setMediaView(adView.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_icon));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

  public UnifiedNativeAdView getAdView() {
    return adView;
  }
}
