/*
 * Yes-button listener for the delete confirmation built in MediaFragment.showOptionsSheet. It
 * closes the dialog, deletes the file at path if it exists and broadcasts a media scan for it.
 * Then it runs the given callback, or opens MainActivity when there is none.
 */
package solsator.instasaver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final MediaFragment fragment;
    final String path;
    final Runnable callback;

    DeleteConfirmListener(MediaFragment fragment, String path, Runnable callback) {
        this.fragment = fragment;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        Context context = fragment.context;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(file)));
        }

        // With a null callback, control goes back to MainActivity through its start helper.
        if (callback != null) {
            callback.run();
        } else {
            MainActivity.start(fragment.context);
        }
        // Runs whether or not the file existed, after the callback or navigation has started.
        MediaScannerConnection.scanFile(fragment.context, new String[]{path}, null, null);
    }
}
