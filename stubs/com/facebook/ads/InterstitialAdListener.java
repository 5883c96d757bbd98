package com.facebook.ads;

/**
 * Stand-in for the ad service SDK, which is not rebuilt here (no network use): an interstitial's answers.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
