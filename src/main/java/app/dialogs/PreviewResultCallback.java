/*
 * Handles the end of an asynchronous command run for PreviewActivity. On return code 0 it loads
 * the image written to activity.outputPath into the thumbnail and swaps the progress views for the
 * play button, action layout and success layout. Code 255 is only logged; any other code shows a
 * failure toast.
 */
package app.dialogs;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import c.b.a.c_2;

import com.pelratec.weddinginvitationvideo.Activity.PreviewActivity;

public class PreviewResultCallback implements c_2 {
    public final PreviewActivity activity;
    public PreviewResultCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(long executionId, int returnCode) {
        if (returnCode == 0) {
            // decodeFile returns null when the file is missing or can't be decoded, and
            // setImageBitmap(null) then leaves the thumbnail empty.
            activity.thumbnailBitmap = BitmapFactory.decodeFile(activity.outputPath);
            activity.thumbnail.setImageBitmap(activity.thumbnailBitmap);
            activity.playButton.setVisibility(View.VISIBLE);
            activity.actionLayout.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            activity.fullStatusLayout.setVisibility(View.GONE);
            activity.successStatusLayout.setVisibility(View.VISIBLE);
            // Alpha starts at 0 before the view is shown so it fades in over 2000 ms instead of
            // flashing; setListener(null) clears any listener left from an earlier animation on
            // this view.
            activity.thumbnail.setAlpha(0f);
            activity.thumbnail.setVisibility(View.VISIBLE);
            activity.thumbnail.animate()
                    .alpha(1f)
                    .setDuration(2000)
                    .setListener(null);
        }
        else if(returnCode==255){
            Log.e("alex","cancel");
        }
        else {
            Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show();
        }
    }
}
