package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad service SDK, which is not rebuilt here (no network use): settings. Loads answer
 * with an error (no fill) unless a test's own call to setTestMode(true) makes them fill.
 */
public final class AdSettings {
    static boolean testMode;

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE
    }

    private AdSettings() {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    /**
     * Answers a load later on the main thread, as the service does.
     */
    static void answer(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (testMode) {
                    listener.onAdLoaded(ad);
                } else {
                    // Without test mode every load fails with no fill; the real SDK requests ads
                    // from the network.
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
