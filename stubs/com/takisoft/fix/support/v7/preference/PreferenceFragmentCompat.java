package com.takisoft.fix.support.v7.preference;

/**
 * Stand-in for the takisoft preference fix, which no registry serves: the support library's own
 * PreferenceFragmentCompat, under the name the settings screen extends.
 */
public abstract class PreferenceFragmentCompat extends android.support.v7.preference.PreferenceFragmentCompat {
}
