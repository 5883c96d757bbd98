/*
 * Declares only loading and destroying.
 */
package com.facebook.ads;

/**
 * Stand-in for the ad service SDK, which is not rebuilt here (no network use): one ad request.
 */
public interface Ad {
    void loadAd();

    void destroy();
}
