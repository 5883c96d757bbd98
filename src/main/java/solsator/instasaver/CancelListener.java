/*
 * Dialog button listener that just cancels its dialog; MediaFragment uses it as the No button of
 * the delete confirmation.
 */
package solsator.instasaver;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final MediaFragment fragment;

    CancelListener(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
