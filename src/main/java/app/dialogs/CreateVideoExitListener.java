/*
 * Click handler for a dialog button that closes the given AlertDialog and then finishes the
 * CreateVideoActivity.
 */
package app.dialogs;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.weddinginvitationvideo.Activity.CreateVideoActivity;

public class CreateVideoExitListener implements DialogInterface.OnClickListener {
    public final CreateVideoActivity activity;
    public final AlertDialog dialog;
    public CreateVideoExitListener(CreateVideoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        // Dismissing before finish() keeps the dialog from outliving the window of the activity
        // that shows it.
        dialog.dismiss();
        activity.finish();
    }
}
