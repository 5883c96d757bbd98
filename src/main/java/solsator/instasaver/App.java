/*
 * Sets up the Facebook Audience Network SDK, then reads the saved rated and paid flags through
 * PrefsManager. It copies the paid flag, the preferences object and the stored interstitial
 * counter into the static fields of AdState. getInstance returns the instance that onCreate sets,
 * so it is null until onCreate runs. markUserRated and markUserPaid set the in-memory flag first
 * and then save it under the same keys that onCreate reads.
 */
package solsator.instasaver;

import android.app.Application;
import android.util.Log;

import solsator.instasaver.ads.AdState;
import solsator.instasaver.util.PrefsManager;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

public class App extends Application {
    PrefsManager prefs;
    public boolean userRated;
    public boolean userPaid;

    private static App instance;

    static {
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static App getInstance() {
        return instance;
    }

    public final void markUserRated() {
        userRated = true;
        // Saves under the key that onCreate reads back at the next start.
        prefs.setBoolean("SP_USER_RATED", userRated);
    }

    public final void markUserPaid() {
        userPaid = true;
        // Keeps AdState.adsRemoved equal to userPaid, as onCreate also does at startup.
        AdState.adsRemoved = true;
        prefs.setBoolean("SP_USER_PAID", userPaid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AudienceNetworkAds.initialize(this);
        AudienceNetworkAds.isInAdsProcess(this);
        AdSettings.setIntegrationErrorMode(
                AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);

        prefs = PrefsManager.getInstance(this);
        userRated = prefs.getBoolean("SP_USER_RATED");
        userPaid = prefs.getBoolean("SP_USER_PAID");
        AdState.adsRemoved = userPaid;

        AdState.preferences = prefs;
        if (prefs.debugEnabled) {
            Log.d("SharedPreferences", "Value: SP_INTERSTITIAL_AD_COUNTER is " + prefs.prefs.getInt("SP_INTERSTITIAL_AD_COUNTER", 0));
        }
        // When no counter has been stored yet, this defaults to 0, so AdState counts from zero.
        AdState.adCount = prefs.prefs.getInt("SP_INTERSTITIAL_AD_COUNTER", 0);
    }
}
