/*
 * Tests MainActivity's link field and fetch flow against pages served by the local server. start
 * builds the activity from an intent. fetch types a link, taps fetch and polls until the progress
 * bar is no longer visible. latestDialogMessage reads the message of the newest dialog, or gives
 * null when there is none. A page under the source host with og media tags should open
 * DownloadActivity with a parsed PostInfo; other pages, failed loads and invalid text should end
 * in a dialog or a field error instead.
 */
package solsator.instasaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import solsator.instasaver.model.PostInfo;

public class HomeTest extends AppTestBase {

    static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static MainActivity start() {
        // A plain launch intent with no shared text.
        return start(new Intent(Intent.ACTION_MAIN));
    }

    static void fetch(MainActivity activity, String link) throws Exception {
        ((TextView) activity.findViewById(R.id.etUrl)).setText(link);
        activity.findViewById(R.id.btnFetch).performClick();
        View progress = activity.findViewById(R.id.progressBar);
        // The wait ends once the bar is hidden, whether the fetch found a post, failed or never
        // started; for an invalid link the first check can pass at once.
        waitUntil(() -> progress.getVisibility() != View.VISIBLE);
    }

    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the platform message view, so it fits dialogs that show a plain message.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startShowsTheHomeScreen() {
        MainActivity activity = start();
        assertEquals("Link Saver", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        for (int id : new int[]{R.id.tilUrl, R.id.etUrl, R.id.btnFetch, R.id.btnPaste, R.id.btnClear, R.id.btnDownlods, R.id.fabBuy}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void fetchOfAPostOpensTheDownloadScreen() throws Exception {
        String link = servePage("/instagram.com/p/video/", "<title>Clip</title>"
                + "<meta property=\"og:image\" content=\"http://127.0.0.1/still.jpg\">"
                + "<meta property=\"og:video\" content=\"http://127.0.0.1/clip.mp4\">"
                + "<meta property=\"instapp:hashtags\" content=\"cat\"><meta property=\"instapp:hashtags\" content=\"dog\">");
        MainActivity activity = start();
        fetch(activity, link);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        PostInfo post = next.getParcelableExtra("extra_post_model");
        assertEquals("Clip", post.title);
        // og:video is expected to win over og:image for the media link and to set isVideo.
        assertEquals("http://127.0.0.1/clip.mp4", post.mediaUrl);
        // Each hashtags meta tag adds a '#', its value and a trailing space: cat and dog give
        // "#cat #dog ".
        assertEquals("#cat #dog ", post.hashtags);
        assertTrue(post.isVideo);
    }

    @Test
    public void fetchWithoutMediaOrOffTheSourceHostFindsNoPost() throws Exception {
        MainActivity activity = start();
        fetch(activity, servePage("/instagram.com/p/text/", "<title>Text only</title>"));
        // A title with no og:image or og:video counts as no post.
        assertTrue(latestDialogMessage().startsWith("No post found"));

        ShadowDialog.getLatestDialog().dismiss();
        // This page has an image, but its path lacks the source host, so it must be refused the
        // same way.
        fetch(activity, servePage("/elsewhere/p/1/", "<meta property=\"og:image\" content=\"http://127.0.0.1/a.jpg\">"));
        assertTrue(latestDialogMessage().startsWith("No post found"));
        // Neither fetch may start another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedPageLoadSaysSomethingWentWrong() throws Exception {
        MainActivity activity = start();
        fetch(activity, serve("/instagram.com/p/gone/", 404, new byte[0]));
        // A failed load gives a different message from a page with no post.
        assertTrue(latestDialogMessage().startsWith("Something went wrong"));
    }

    @Test
    public void invalidLinkSetsTheErrorAndFetchesNothing() throws Exception {
        MainActivity activity = start();
        // The text contains the host name but is not a URL, so validation must stop it before any
        // request: no dialog and no activity follow.
        fetch(activity, "not a link instagram.com");
        assertEquals("Please enter a valid link", ((TextInputLayout) activity.findViewById(R.id.tilUrl)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharedLinkFillsTheField() {
        // A text/plain ACTION_SEND fills the field from EXTRA_TEXT.
        MainActivity activity = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.instagram.com/p/shared/"));
        assertEquals("https://www.instagram.com/p/shared/", ((TextView) activity.findViewById(R.id.etUrl)).getText().toString());
    }

    @Test
    public void pasteAndClearButtons() {
        MainActivity activity = start();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", "some text"));
        TextView field = activity.findViewById(R.id.etUrl);
        activity.findViewById(R.id.btnPaste).performClick();
        assertEquals("some text", field.getText().toString());
        activity.findViewById(R.id.btnClear).performClick();
        assertFalse(field.getText().length() > 0);
    }
}
