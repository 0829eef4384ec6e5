/*
 * Click handler for a dialog button that only dismisses the AlertDialog passed to its constructor,
 * leaving the FullScreenActivity open and untouched.
 */
package app.dialogs;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.weddinginvitationvideo.Activity.FullScreenActivity;

public class FullScreenDismissListener implements DialogInterface.OnClickListener {
    public final FullScreenActivity activity;
    public final AlertDialog dialog;
    public FullScreenDismissListener(FullScreenActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
