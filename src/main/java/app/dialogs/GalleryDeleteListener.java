/*
 * Confirm handler for deleting a saved video in MyGalleryDetailActivity. After dismissing the
 * dialog it deletes videoFile, then the file at imagePath. It goes back only when both deletions
 * succeed; otherwise it shows a toast.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.weddinginvitationvideo.Activity.MyGalleryDetailActivity;

import java.io.File;

public class GalleryDeleteListener implements DialogInterface.OnClickListener {
    public final MyGalleryDetailActivity activity;
    public final AlertDialog dialog;
    public GalleryDeleteListener(MyGalleryDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        dialog.dismiss();
        try{
            if(activity.videoFile.delete()) {
                // The image is tried only after the video is deleted; if this second delete fails,
                // the video stays deleted and the activity stays open.
                if(new File(activity.imagePath).delete()) {
                    activity.onBackPressed();
                }
                else {
                    Toast.makeText(activity, "Error while deleting Video Banner!", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(activity, "Error while deleting Video Banner!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // Catches thrown errors such as a null videoFile, or a null imagePath, since new
            // File(null) throws NullPointerException.
            Toast.makeText(activity, "Error while deleting Video Banner!", Toast.LENGTH_SHORT).show();
        }

    }
}
