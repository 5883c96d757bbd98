/*
 * Wraps one Facebook interstitial ad for the given placement id and shows it as soon as it
 * finishes loading. No load is requested here; the listener only acts after loadAd is called on
 * the public interstitialAd field.
 */
package solsator.instasaver.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public final class InterstitialHelper {
    public InterstitialAd interstitialAd;
    public boolean suppressAd = false;

    public InterstitialHelper(Context context, String adId) {
        this.interstitialAd = new InterstitialAd(context, adId);
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public final void onError(Ad ad, AdError adError) {
            }

            public final void onAdClicked(Ad ad) {
            }

            public final void onInterstitialDisplayed(Ad ad) {
            }

            public final void onLoggingImpression(Ad ad) {
            }

            public final void onInterstitialDismissed(Ad ad) {
            }

            public final void onAdLoaded(Ad ad) {
                // suppressAd is read when loading completes, so setting it afterwards cannot hide
                // an ad already shown; errors and other callbacks are ignored.
                if (!suppressAd) {
                    interstitialAd.show();
                }
            }
        });
    }
}
