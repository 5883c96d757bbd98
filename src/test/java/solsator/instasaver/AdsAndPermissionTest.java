/*
 * Robolectric tests of MainActivity's ad placement, its interstitial counter and its storage
 * permission flow, building on AppTestBase and HomeTest.start. The permission tests deny storage
 * up front and set whether a rationale is due. They then start the activity and answer the request
 * it started in the way the system's permission screen does, through answer, and press a dialog's
 * positive button through allow. Each test then checks the dialog, the download folder or the
 * settings intent that follows.
 */
package solsator.instasaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import solsator.instasaver.ads.AdState;

public class AdsAndPermissionTest extends AppTestBase {

    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void aFailedNativeAdFallsBackToABanner() {
        MainActivity activity = HomeTest.start();
        // Outside test mode the native unit gets no ad, so its container stays empty and exactly
        // one banner view fills the banner container.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildCount());
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void aFilledNativeAdShowsItsUnit() {
        // Test mode makes the ad library serve a filled test unit, whose title is checked below.
        AdSettings.setTestMode(true);
        MainActivity activity = HomeTest.start();
        ViewGroup nativeAd = activity.findViewById(R.id.native_ad_container);
        assertEquals(1, nativeAd.getChildCount());
        assertEquals("Test advertiser", ((TextView) nativeAd.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void theFourthResumeLoadsTheInterstitialAndTheCounterIsKept() {
        App app = App.getInstance();
        // The stored counter is seeded at 2 and App.onCreate is run again before the activity is
        // set up; after setup it reads 3.
        app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putInt("SP_INTERSTITIAL_AD_COUNTER", 2).commit();
        app.onCreate();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(3, app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("SP_INTERSTITIAL_AD_COUNTER", 0));

        controller.pause().resume();
        // The next pause and resume, the fourth resume, stores -1 both in AdState.adCount and in
        // the preferences. The one after that moves the stored value to 0, so counting carries on
        // from the reset value.
        assertEquals(-1, AdState.adCount);
        assertEquals(-1, app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("SP_INTERSTITIAL_AD_COUNTER", 0));
        controller.pause().resume();
        assertEquals(0, app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("SP_INTERSTITIAL_AD_COUNTER", 0));
    }

    static MainActivity startAskingForStorage(boolean rationale) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // rationale decides whether a denial counts as one the user may be asked about again or as
        // one the system will no longer show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        return HomeTest.start();
    }

    /**
     * Answers the pending storage request as the system's permission screen does.
     */
    static void answer(MainActivity activity, int result) {
        // The activity's request appears as an intent started for a result with the platform's
        // permission action. The reply carries names and results arrays with one entry each, for
        // storage.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        idle();
    }

    static void allow() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void grantedStorageCreatesTheDownloadFolder() {
        MainActivity activity = startAskingForStorage(false);
        File dir = new File(((MediaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).downloadDir);
        // The folder is absent before the grant, so its existence afterwards shows the grant
        // handling created it.
        assertFalse(dir.exists());
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(dir.isDirectory());
    }

    @Test
    public void deniedStorageExplainsAndAsksAgain() {
        MainActivity activity = startAskingForStorage(true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the ending of the rationale message is matched.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith("continue using the app."));
        allow();
        // After allow the activity stays open and has asked again, so a second answer can be
        // delivered.
        assertFalse(activity.isFinishing());
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(new File(((MediaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).downloadDir).isDirectory());
    }

    @Test
    public void storageDeniedByTheSystemOpensTheAppSettingsAndFinishes() {
        MainActivity activity = startAskingForStorage(false);
        answer(activity, PackageManager.PERMISSION_DENIED);
        allow();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent opens this package's details page through a package: URI, and the
        // activity is finishing.
        assertEquals("package:solsator.instasaver", settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}
