/*
 * Lazily created single holder of the app's private "preferences" store, with boolean save and
 * read helpers and optional debug logging. The first context passed to getInstance creates it, and
 * later contexts are ignored. One editor is kept and reused for every write.
 */
package solsator.instasaver.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class PrefsManager {
    private static PrefsManager instance;
    private final String logTag = "SharedPreferences";
    private final String prefsName = "preferences";
    public final SharedPreferences.Editor editor;
    public final SharedPreferences prefs;
    public boolean debugEnabled = false;

    @SuppressLint("CommitPrefEdits")
    private PrefsManager(Context context) {
        this.prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public final void setBoolean(String key, boolean value) {
        if (this.debugEnabled) {
            Log.d(this.logTag, "Saving " + key + " with value " + value);
        }
        this.editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes them to disk in the background.
        this.editor.apply();
    }

    public final boolean getBoolean(String key) {
        if (this.debugEnabled) {
            Log.d(this.logTag, "Value: " + key + " is " + this.prefs.getBoolean(key, false));
        }
        // A key that was never saved reads as false.
        return this.prefs.getBoolean(key, false);
    }
}
