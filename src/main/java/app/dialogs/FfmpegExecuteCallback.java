/*
 * Handles the end of an asynchronous FFmpeg command run for CreateVideoActivity. Every branch
 * first dismisses the activity's progressFragment if there is one, and catches anything that call
 * throws. Return code 0 then calls interstitialAd.f() or opens the preview. Code 255 does nothing
 * more. Any other code shows an error toast, logs the code and finishes the activity.
 */
package app.dialogs;

import android.util.Log;
import android.widget.Toast;

import c.b.a.c_2;

import com.pelratec.weddinginvitationvideo.Activity.CreateVideoActivity;

public class FfmpegExecuteCallback implements c_2 {

    public final CreateVideoActivity activity;
    public FfmpegExecuteCallback(CreateVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(long executionId, int returnCode) {
        if (returnCode == 0) {
            try{
                if(activity.progressFragment!=null){
                    activity.progressFragment.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // openPreview is reached from here only when interstitialAd.a() is false; otherwise
            // f() is called instead.
            if (CreateVideoActivity.interstitialAd.a()) {
                CreateVideoActivity.interstitialAd.f();
            } else {
                activity.openPreview();
            }
        }
        else if(returnCode==255){
            // Code 255 closes the progress view only: no toast and no finish(), so the user stays
            // on the activity.
            try{
                if(activity.progressFragment!=null){
                    activity.progressFragment.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        else {
            try{
                if(activity.progressFragment!=null){
                    activity.progressFragment.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Toast.makeText(activity, "Error occcured! Please try again", Toast.LENGTH_SHORT).show();
            Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
            activity.finish();
        }
    }

}
