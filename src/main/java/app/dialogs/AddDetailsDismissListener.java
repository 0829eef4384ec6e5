package app.dialogs;

import android.content.DialogInterface;

import b.b.k.d_2;

import com.pelratec.weddinginvitationvideo.Activity.AddDetailsActivity;

public class AddDetailsDismissListener implements DialogInterface.OnClickListener {
    public final AddDetailsActivity activity;
    public final d_2 dialog;
    public AddDetailsDismissListener(AddDetailsActivity activity, d_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface d, int which) {

        // Only closes the dialog; the activity stays open, unlike in AddDetailsExitListener.
        dialog.dismiss();

    }
}
