package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the ad service SDK, which is not rebuilt here (no network use): the ad choices mark.
 */
public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) {
        super(context);
        // Fixed text, unlike the SDK's icon.
        setText("AdChoices");
    }
}
