package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for the ad service SDK, which is not rebuilt here (no network use): a banner, which shows a
 * plain "Ad" bar when a load fills and stays empty otherwise.
 */
public class AdView extends TextView implements Ad {
    private final AdListener fillListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // A fill shows fixed text on grey, where the SDK renders a real banner.
            setText("Ad");
            setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setMinHeight((int) (adSize.heightDp * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void loadAd() {
        AdSettings.answer(this, fillListener);
    }

    @Override
    public void destroy() {
    }
}
