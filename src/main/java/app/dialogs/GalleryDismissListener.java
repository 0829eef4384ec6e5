package app.dialogs;

import android.content.DialogInterface;

import b.b.k.d_2;

import com.pelratec.weddinginvitationvideo.Activity.MyGalleryDetailActivity;

public class GalleryDismissListener implements DialogInterface.OnClickListener {
    public final MyGalleryDetailActivity activity;
    public final d_2 dialog;
    public GalleryDismissListener(MyGalleryDetailActivity activity, d_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface d, int which) {

        // Only closes the dialog; both files stay and the activity remains open.
        dialog.dismiss();

    }
}
