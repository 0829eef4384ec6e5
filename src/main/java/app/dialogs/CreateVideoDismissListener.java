package app.dialogs;

import android.content.DialogInterface;

import b.b.k.d_2;

import com.pelratec.weddinginvitationvideo.Activity.CreateVideoActivity;

public class CreateVideoDismissListener implements DialogInterface.OnClickListener {
    public final CreateVideoActivity activity;
    public final d_2 dialog;
    public CreateVideoDismissListener(CreateVideoActivity activity, d_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface d, int which) {

        // Only closes the dialog; the activity stays open, unlike in CreateVideoExitListener.
        dialog.dismiss();

    }
}
