/*
 * Callbacks that report one ad load.
 */
package com.facebook.ads;

/**
 * Stand-in for the ad service SDK, which is not rebuilt here (no network use): how a load answers.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
