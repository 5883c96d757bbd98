package com.takisoft.fix.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the takisoft preference fix, which no registry serves: the support library's own
 * PreferenceCategory, under the name res/xml/settings uses.
 */
public class PreferenceCategory extends android.support.v7.preference.PreferenceCategory {
    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
