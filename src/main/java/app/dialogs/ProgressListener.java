/*
 * Turns progress statistics into a percentage on CreateVideoActivity's progressFragment bar and
 * text. The first nonzero statistics.f seen is stored in activity.seekFraction, which is then the
 * 100% mark for later updates.
 */
package app.dialogs;

import android.util.Log;

import c.b.a.h_2;
import c.b.a.i_2;

import com.pelratec.weddinginvitationvideo.Activity.CreateVideoActivity;

public class ProgressListener implements i_2 {

    public final CreateVideoActivity activity;
    public final int totalSteps;
    public ProgressListener(CreateVideoActivity activity,int totalSteps) {
        this.activity = activity;
        this.totalSteps = totalSteps;
    }
    @Override
    public void a(h_2 statistics) {
        float fTime = Float.parseFloat(String.valueOf(statistics.f));
        int percentage = 0;
        // A seekFraction of 0 means not yet set; while it stays 0, the check below is false for
        // non-negative values, so nothing divides by zero.
        if(activity.seekFraction==0.0f){
            activity.seekFraction = Float.parseFloat(String.valueOf(statistics.f));
        }
        float fraction = statistics.f;
        Log.d("alexvideo","totalprogress: " + fraction+":"+activity.seekFraction);
        // Only values below seekFraction update the bar, so non-negative input gives 0 to 99; e.g.
        // seekFraction 400 and fraction 100 give 25 and "25%".
        if (fraction < activity.seekFraction) {
            percentage = (int)(fraction/activity.seekFraction*100);
            Log.d("alexvideo","proPercentage: " + percentage);
            activity.progressFragment.progressBar.setProgress(percentage);
            String percentageText = percentage + "%";
            activity.progressFragment.progressText.setText(percentageText);
        }
    }
}
