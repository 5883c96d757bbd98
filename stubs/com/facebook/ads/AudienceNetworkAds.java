package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad service SDK, which is not rebuilt here (no network use): start-up.
 */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        // Fixed false; the SDK checks processes.
        return false;
    }
}
