/*
 * Keeps ad state shared across the app in static fields: a counter, a preferences handle and a
 * removal flag.
 */
package solsator.instasaver.ads;

import solsator.instasaver.util.PrefsManager;

public final class AdState {
    public static int adCount = 0;
    public static PrefsManager preferences;
    public static boolean adsRemoved = false;
}
