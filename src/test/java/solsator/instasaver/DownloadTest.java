/*
 * Drives DownloadActivity end to end against media served by the local server. open builds the
 * activity from a PostInfo extra. download taps the button and polls until an options sheet or a
 * snackbar appears. downloadDir reads the folder that MediaFragment writes into. The tests check
 * the saved bytes and file name, the failure message and button reset, sharing through the file
 * provider, and the delete confirmation that leads back to MainActivity.
 */
package solsator.instasaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import br.com.simplepass.loading_button_lib.CircularProgressButton;
import solsator.instasaver.model.PostInfo;

public class DownloadTest extends AppTestBase {

    static DownloadActivity open(PostInfo post) {
        // The activity takes its post from this extra key; title and hashtags shown in the first
        // test come from it.
        Intent intent = new Intent().putExtra("extra_post_model", post);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        // Runs work posted during setup before the caller inspects any views.
        idle();
        return activity;
    }

    static File downloadDir(DownloadActivity activity) {
        // Casts the fragment in R.id.container to MediaFragment and wraps its downloadDir path in
        // a File.
        return new File(((MediaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).downloadDir);
    }

    /**
     * Taps download and waits until the options sheet or a message shows.
     */
    static CircularProgressButton download(DownloadActivity activity) throws Exception {
        CircularProgressButton button = activity.findViewById(R.id.btnDownload);
        button.performClick();
        // Either outcome ends the wait: success shows the options sheet, and failure shows a
        // snackbar.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null || activity.findViewById(R.id.snackbar_text) != null);
        return button;
    }

    @Test
    public void downloadSavesTheFileAndEndsDone() throws Exception {
        byte[] bytes = new byte[100_000];
        // The seed fixes the 100,000 bytes on every run, so the byte comparison below is
        // repeatable.
        new java.util.Random(1).nextBytes(bytes);
        // The space in this path carries through to the file name: my pic.jpg is expected to be
        // saved as my_pic.jpg.
        String link = serve("/media/my pic.jpg", 200, bytes);
        DownloadActivity activity = open(new PostInfo("A post", link, "#cat ", false));
        assertEquals("A post", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("#cat ", ((TextView) activity.findViewById(R.id.tvHashtags)).getText().toString());

        CircularProgressButton button = download(activity);

        File saved = new File(downloadDir(activity), "my_pic.jpg");
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        assertTrue(button.getBackground() instanceof br.com.simplepass.loading_button_lib.a.b_2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        // The tags button shows because this post has hashtags; the delete test passes null
        // hashtags and expects it hidden.
        assertTrue(sheet.findViewById(R.id.btnTags).isShown());

        sheet.findViewById(R.id.btnShare).performClick();
        // The started intent carries the actual share intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        // The stream URI must come from the app's own provider authority rather than from a bare
        // file path.
        assertEquals("solsator.instasaver.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void failedDownloadSaysSoAndResetsTheButton() throws Exception {
        // A 404 with an empty body; the fourth argument marks the post as a video, matching the
        // .mp4 link.
        DownloadActivity activity = open(new PostInfo("A post", serve("/media/gone.mp4", 404, new byte[0]), "", true));
        CircularProgressButton button = download(activity);

        assertEquals("Download failed. Please try again.", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals("Download", button.getText().toString());
        assertTrue(button.isClickable());
        // A failed request must leave no partial file behind.
        assertFalse(new File(downloadDir(activity), "gone.mp4").exists());
    }

    @Test
    public void confirmedDeleteInTheOptionsSheetRemovesTheFile() throws Exception {
        // The link has no extension; with the video flag set, the file is expected as clip.mp4.
        DownloadActivity activity = open(new PostInfo("A post", serve("/media/clip", 200, new byte[]{1, 2, 3}), null, true));
        download(activity);
        File saved = new File(downloadDir(activity), "clip.mp4");
        assertTrue(saved.exists());

        Dialog sheet = ShadowDialog.getLatestDialog();
        // Hidden because this post's hashtags are null.
        assertFalse(sheet.findViewById(R.id.btnTags).isShown());
        sheet.findViewById(R.id.btnDelete).performClick();
        // The idle lets the confirmation dialog open and become the latest dialog before it is
        // cast.
        idle();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(saved.exists());
        // A confirmed delete also sends the user on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
