/*
 * Covers settings, rating and purchase behaviour reached from MainActivity. clickPreference builds
 * SettingsActivity, clicks the preference with the given key in its PreferenceFragmentCompat, and
 * returns the activity intent that click started, or null. The rate tests press back on the home
 * screen, which shows a RateUsDialog tagged rate_us unless App reports the user has rated. The
 * purchase tests depend on Billing, which AppTestBase sets to answer unpaid before each test and
 * whose answer arrives only when the main looper idles.
 */
package solsator.instasaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import billing.Billing;

public class SettingsTest extends AppTestBase {

    static Intent clickPreference(String key) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // findPreference gives null for an unknown key, so a mistyped key fails here with a
        // NullPointerException.
        fragment.findPreference(key).performClick();
        idle();
        // Null when the click only changed a setting and started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsOpenFromTheHomeScreen() {
        MainActivity activity = HomeTest.start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoPasteOffStopsTheClipboardPrefill() {
        Context context = RuntimeEnvironment.getApplication();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/p/copied/"));
        // With auto-paste on, a new home screen takes a whole link from the clipboard into the
        // field.
        assertEquals("https://www.instagram.com/p/copied/", ((TextView) HomeTest.start().findViewById(R.id.etUrl)).getText().toString());

        // Clicking the switch turns auto-paste off and starts nothing; the next home screen then
        // leaves the field empty even though the clipboard still holds the link.
        assertNull(clickPreference("sp_auto_paste"));
        assertEquals("", ((TextView) HomeTest.start().findViewById(R.id.etUrl)).getText().toString());
    }

    @Test
    public void shareAndFeedbackStartTheirChoosers() {
        // Both preferences start an intent that carries its real target in EXTRA_INTENT.
        Intent share = clickPreference("pref_share").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with the store link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("market://details?id=solsator.instasaver"));

        Intent mail = clickPreference("pref_feedback").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail address is read as the scheme-specific part of the intent data.
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Link Saver", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateMarksTheUserRatedAndOpensTheMarket() {
        MainActivity activity = HomeTest.start();
        // While the user has not rated, back shows the rate dialog instead of simply leaving.
        activity.onBackPressed();
        idle();
        RateUsDialog dialog = (RateUsDialog) activity.getSupportFragmentManager().findFragmentByTag("rate_us");
        dialog.getDialog().findViewById(R.id.btnRate).performClick();
        idle();

        // Rating is recorded both on the App instance and in the preferences file under
        // SP_USER_RATED, so it outlasts the App object.
        assertTrue(App.getInstance().userRated);
        assertTrue(activity.getSharedPreferences("preferences", 0).getBoolean("SP_USER_RATED", false));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=solsator.instasaver", market.getDataString());
        // The activity finishes after opening the store.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterDismissesAndLeaves() {
        MainActivity activity = HomeTest.start();
        activity.onBackPressed();
        idle();
        ((RateUsDialog) activity.getSupportFragmentManager().findFragmentByTag("rate_us")).getDialog().findViewById(R.id.btnLater).performClick();
        idle();
        // Later records nothing and starts nothing, but the activity still finishes.
        assertFalse(App.getInstance().userRated);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRatedUserLeavesWithoutTheDialog() {
        MainActivity activity = HomeTest.start();
        // Marking the user rated before the back press must make the activity finish with no
        // dialog.
        App.getInstance().markUserRated();
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rate_us"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnpaidPurchaseChangesNothing() {
        MainActivity activity = HomeTest.start();
        // Billing posts its answer, unpaid by default, so the idle is needed before checking the
        // result.
        activity.findViewById(R.id.fabBuy).performClick();
        idle();
        assertFalse(App.getInstance().userPaid);
        assertTrue(activity.findViewById(R.id.fabBuy).isShown());
        assertEquals("The purchase did not go through", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void aPaidPurchaseHidesTheBuyButtonAndTheAds() {
        // Set before start so the purchase answers paid; clearProcessState sets it back for the
        // next test.
        Billing.answerPaidForTests(true);
        MainActivity activity = HomeTest.start();
        activity.findViewById(R.id.fabBuy).performClick();
        idle();
        assertTrue(App.getInstance().userPaid);
        assertEquals(View.GONE, activity.findViewById(R.id.fabBuy).getVisibility());
        assertFalse(activity.findViewById(R.id.banner_container).isShown());

        // A second MainActivity checks that paid state carries over: no buy button, no banner or
        // native ad views, and no interstitial loader.
        MainActivity next = HomeTest.start();
        idle();
        assertEquals(View.GONE, next.findViewById(R.id.fabBuy).getVisibility());
        assertEquals(0, ((ViewGroup) next.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(0, ((ViewGroup) next.findViewById(R.id.native_ad_container)).getChildCount());
        assertNull(next.getInterstitialLoader());
    }
}
