package com.facebook.ads;

/**
 * Stand-in for the ad service SDK, which is not rebuilt here (no network use): a native ad's answers.
 */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
