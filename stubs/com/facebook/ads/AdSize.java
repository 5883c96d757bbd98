package com.facebook.ads;

/**
 * Stand-in for the ad service SDK, which is not rebuilt here (no network use): a banner's size.
 */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
