/*
 * Click handler for a dialog button that only dismisses the AlertDialog passed to its constructor,
 * leaving the AddDetailsActivity open and untouched.
 */
package app.dialogs;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.weddinginvitationvideo.Activity.AddDetailsActivity;

public class AddDetailsDismissListener implements DialogInterface.OnClickListener {
    public final AddDetailsActivity activity;
    public final AlertDialog dialog;
    public AddDetailsDismissListener(AddDetailsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        // Dismisses the stored dialog, not the dialogInterface argument; the two match only when
        // this listener is set on that same dialog.
        dialog.dismiss();

    }
}
