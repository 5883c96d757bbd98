/*
 * Checks small helpers and the progress button directly rather than through a full screen flow.
 * The first two tests call AndroidUtils statics for file names, file kinds and the clipboard link.
 * The third draws CircularProgressButton into a bitmap to check where its progress arc lands.
 */
package solsator.instasaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import br.com.simplepass.loading_button_lib.CircularProgressButton;
import solsator.instasaver.model.PostInfo;
import solsator.instasaver.util.AndroidUtils;

import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestBase {

    @Test
    public void fileNamesAndKinds() {
        // Both the space and the colon become underscores, while the dot before the extension is
        // kept.
        assertEquals("my_clip_1.mp4", AndroidUtils.sanitizeFileName("my clip:1.mp4"));
        assertTrue(AndroidUtils.isImageFile("a.jpg"));
        assertFalse(AndroidUtils.isImageFile("a.mp4"));
        assertTrue(AndroidUtils.isVideoFile("a.mp4"));
        // A name without an extension counts as neither kind.
        assertFalse(AndroidUtils.isVideoFile("a.txt") || AndroidUtils.isImageFile("a"));
    }

    @Test
    public void onlyAWholeLinkOnTheClipboardCounts() {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "see https://www.instagram.com/p/x/"));
        // Text around the link makes the whole clip fail, so an empty string comes back rather
        // than the embedded link.
        assertEquals("", AndroidUtils.getClipboardUrl(context));
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "https://www.instagram.com/p/x/"));
        assertEquals("https://www.instagram.com/p/x/", AndroidUtils.getClipboardUrl(context));
    }

    /**
     * Native graphics mode makes draw produce real pixels, which the pixel checks below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProgressButtonDrawsTheShareDoneAsAnArcFromTheTop() {
        CircularProgressButton button = DownloadTest.open(new PostInfo("A post", "http://127.0.0.1/a.jpg", "", false))
                .findViewById(R.id.btnDownload);
        int width = button.getWidth();
        int height = button.getHeight();
        // Expects the arc radius to be half the height inside the vertical padding, minus 4, and
        // its centre row at top padding plus radius plus 4; for example, height 120 with paddings
        // of 10 and 10 gives radius 46 and middle 60.
        int radius = (height - button.getPaddingTop() - button.getPaddingBottom()) / 2 - 4;
        int middle = button.getPaddingTop() + radius + 4;
        button.startAnimation();
        // Starting the animation clears the label.
        assertEquals("", button.getText().toString());
        button.setProgress(50);
        // Advances the looper clock by one second so the morph and progress animations finish
        // before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // Half done: the arc runs from the top clockwise through the right to the bottom.
        assertEquals(Color.BLACK, bitmap.getPixel(width / 2 + radius, middle));
        assertNotEquals(Color.BLACK, bitmap.getPixel(width / 2 - radius, middle));

        button.revertAnimation();
        // Reverting the animation restores the Download label.
        assertEquals("Download", button.getText().toString());
        try {
            // A null context is expected to be rejected with an IllegalArgumentException whose
            // message names the parameter.
            br.com.simplepass.loading_button_lib.ButtonColors.Companion.defaultColor(null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("parameter context"));
        }
    }
}
