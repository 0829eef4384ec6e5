/*
 * Click handler for a dialog button that only dismisses the AlertDialog passed to its constructor,
 * leaving the MyGalleryDetailActivity open and untouched.
 */
package app.dialogs;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.weddinginvitationvideo.Activity.MyGalleryDetailActivity;

public class GalleryDismissListener implements DialogInterface.OnClickListener {
    public final MyGalleryDetailActivity activity;
    public final AlertDialog dialog;
    public GalleryDismissListener(MyGalleryDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        dialog.dismiss();

    }
}
