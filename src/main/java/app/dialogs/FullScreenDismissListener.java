package app.dialogs;

import android.content.DialogInterface;

import b.b.k.d_2;

import com.pelratec.weddinginvitationvideo.Activity.FullScreenActivity;

public class FullScreenDismissListener implements DialogInterface.OnClickListener {
    public final FullScreenActivity activity;
    public final d_2 dialog;
    public FullScreenDismissListener(FullScreenActivity activity, d_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface d, int which) {
        // Only closes the dialog; the image is kept and the activity stays open.
        dialog.dismiss();
    }
}
