/*
 * Only NO_FILL is defined here; the SDK defines further error constants.
 */
package com.facebook.ads;

/**
 * Stand-in for the ad service SDK, which is not rebuilt here (no network use): why a load failed.
 */
public final class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
