package app.dialogs;

import android.content.DialogInterface;

import b.b.k.d_2;

import com.pelratec.weddinginvitationvideo.Activity.CreateVideoActivity;

public class CreateVideoExitListener implements DialogInterface.OnClickListener {
    public final CreateVideoActivity activity;
    public final d_2 dialog;
    public CreateVideoExitListener(CreateVideoActivity activity, d_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface d, int which) {

        // Closes the dialog before finishing, so it is not still showing when the activity goes
        // away.
        dialog.dismiss();
        activity.finish();
    }
}
