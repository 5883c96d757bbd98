/*
 * Covers the history of saved files and the preview screen, using files written straight into the
 * Link Saver folder of external storage. save creates empty files with chosen modification times,
 * and openHistory builds HistoryActivity. tiles lays the RecyclerView out at 1080 by 1920 so its
 * rows exist as child views. The delete test hands the intent captured from the history to a newly
 * built PreviewActivity, then feeds its OK result back with receiveResult to check that the list
 * refreshes.
 */
package solsator.instasaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class HistoryTest extends AppTestBase {

    static File save(String name, long modified) throws Exception {
        // HistoryActivity is expected to list files from this folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "Link Saver");
        dir.mkdirs();
        File file = new File(dir, name);
        // Files stay empty: only their names and modification times matter to these tests.
        new FileOutputStream(file).close();
        // Times are in milliseconds; the tests space them a million apart so that newest-first
        // order is unambiguous.
        file.setLastModified(modified);
        return file;
    }

    static HistoryActivity openHistory() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        return activity;
    }

    static RecyclerView tiles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvHistory);
        // Forces a layout at a fixed size so the RecyclerView has created and bound its rows
        // before they are counted or clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listsSavedPicturesAndVideosNewestFirst() throws Exception {
        // notes.txt is the newest file but is neither a picture nor a video, so only two tiles are
        // expected, with new.mp4 first.
        save("old.jpg", 1_000_000L);
        save("new.mp4", 2_000_000L);
        save("notes.txt", 3_000_000L);
        RecyclerView list = tiles(openHistory());

        assertEquals(2, list.getChildCount());
        // Child 0 is new.mp4, a video, so it shows the video marker; child 1, old.jpg, does not.
        assertTrue(list.getChildAt(0).findViewById(R.id.tvVideo).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.tvVideo).isShown());
    }

    @Test
    public void emptyHistorySaysSo() {
        assertTrue(openHistory().findViewById(R.id.tvEmpty).isShown());
    }

    @Test
    public void tapOpensThePreviewWithThatFile() throws Exception {
        File video = save("clip.mp4", 1_000_000L);
        HistoryActivity activity = openHistory();
        tiles(activity).getChildAt(0).performClick();

        // The preview is started for a result, which is how the history later learns of a delete.
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(video.getPath(), preview.getStringExtra("extra_path"));
        // The default of false makes a missing extra fail this check.
        assertTrue(preview.getBooleanExtra("extra_is_video", false));
    }

    @Test
    public void deleteInThePreviewEndsItWithOkAndTheHistoryDropsTheFile() throws Exception {
        File picture = save("pic.png", 1_000_000L);
        HistoryActivity history = openHistory();
        tiles(history).getChildAt(0).performClick();
        Intent request = shadowOf(history).getNextStartedActivityForResult().intent;

        // Robolectric only records started activities, so the preview is built here from the
        // captured request.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, request).setup().get();
        idle();
        assertTrue(preview.findViewById(R.id.photoView).isShown());
        assertFalse(preview.findViewById(R.id.videoView).isShown());
        // The fab opens the options sheet, whose delete button opens a confirmation; each step
        // needs an idle before the next dialog becomes the latest.
        preview.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(picture.exists());
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // Delivers the preview's OK back to the history as the system would; the history should
        // then find the folder empty.
        shadowOf(history).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        assertEquals(0, tiles(history).getChildCount());
        assertTrue(history.findViewById(R.id.tvEmpty).isShown());
    }

    @Test
    public void previewPlaysAVideo() {
        // The path need not exist; the test checks only which view shows for a video.
        Intent intent = PreviewActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "/sdcard/clip.mp4", true);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertTrue(preview.findViewById(R.id.videoView).isShown());
        assertFalse(preview.findViewById(R.id.photoView).isShown());
    }
}
