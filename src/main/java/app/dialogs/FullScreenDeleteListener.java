/*
 * Confirm handler for deleting the image shown in FullScreenActivity. It dismisses the dialog and
 * deletes activity.imageFile. On success it sets AppState.needsReset and finishes the activity;
 * otherwise it shows a toast.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.Toast;

import app.state.AppState;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.weddinginvitationvideo.Activity.FullScreenActivity;

public class FullScreenDeleteListener implements DialogInterface.OnClickListener {
    public final FullScreenActivity activity;
    public final AlertDialog dialog;
    public FullScreenDeleteListener(FullScreenActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        try{
            // File.delete() reports failure by returning false, not by throwing, so that case
            // needs its own toast; the catch covers thrown errors such as a null imageFile.
            if(activity.imageFile.delete()) {
                // The flag is raised only when the file is really gone.
                AppState.needsReset = true;
                activity.finish();
            }
            else {
                Toast.makeText(activity, "Error while deleting Banner!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(activity, "Error while deleting Banner", Toast.LENGTH_SHORT).show();
        }

    }
}
