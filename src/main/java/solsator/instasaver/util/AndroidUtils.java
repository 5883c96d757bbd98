/*
 * Static helpers for file type checks, file name cleanup, connectivity, keyboard hiding, sharing
 * through the system chooser and reading a link from the clipboard. Type checks rely only on the
 * name's extension, through URLConnection's MIME table. The clipboard and text-sharing helpers
 * catch exceptions and fall back to an empty string or to doing nothing.
 */
package solsator.instasaver.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.net.URLConnection;

public final class AndroidUtils {
    public static boolean isImageFile(String fileName) {
        // The MIME type is guessed from the extension only: a name ending in .jpg gives image/jpeg
        // and true, while a name with no known extension gives null and false.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        return contentType != null && contentType.startsWith("image");
    }

    public static boolean isVideoFile(String fileName) {
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        return contentType != null && contentType.startsWith("video");
    }

    public static String sanitizeFileName(String fileName) {
        // Each character outside letters, digits, underscore, dot and hyphen becomes one
        // underscore, so "my pic?.jpg" becomes "my_pic_.jpg".
        return fileName.replaceAll("[^a-zA-Z0-9_\\.\\-]", "_");
    }

    public static boolean isNetworkAvailable(Context context) {
        // Only an active network that is connected counts as available.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void hideKeyboard(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (currentFocus != null) {
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    public static void shareFile(Context context, String path, boolean isVideo, boolean isRepost) {
        Intent intent = new Intent("android.intent.action.SEND");
        // isVideo picks the MIME type: true shares as video, false as image.
        intent.setType(isVideo ? "video/*" : "image/*");
        // The authority must match a FileProvider registered for the app, and getUriForFile throws
        // IllegalArgumentException for a path outside that provider's configured roots.
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, "solsator.instasaver.provider", new File(path)));
        // Grant read permission on the shared URI
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With isRepost set, the share is restricted to the one package named below.
        if (isRepost) {
            intent.setPackage("com.instagram.android");
        }
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        try {
            intent.putExtra("android.intent.extra.TEXT", text);
            context.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            // Any exception from filling or starting the chooser is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    public static String getClipboardText(Context context) {
        // Stays empty unless the primary clip is plain text with a non-empty first item; any
        // exception also leaves it empty.
        String text = "";
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
            if (clipboardManager.hasPrimaryClip()) {
                ClipDescription primaryClipDescription = clipboardManager.getPrimaryClipDescription();
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (!(primaryClip == null || primaryClipDescription == null || !primaryClipDescription.hasMimeType("text/plain"))) {
                    // Only the first item of the clip is read.
                    String clipText = String.valueOf(primaryClip.getItemAt(0).getText());
                    if (!TextUtils.isEmpty(clipText)) {
                        text = clipText;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public static String getClipboardUrl(Context context) {
        String clipboardText = getClipboardText(context);
        try {
            // matches requires the whole string to be a web URL, so text with words before or
            // after a link yields an empty string.
            return Patterns.WEB_URL.matcher(clipboardText).matches() ? clipboardText : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
