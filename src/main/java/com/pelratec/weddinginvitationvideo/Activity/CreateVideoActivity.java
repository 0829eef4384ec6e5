/*
 * Previews the chosen audio and overlay images, and on Next builds an ffmpeg command line that
 * draws those images over a template video. All of its inputs come from static AppState fields
 * that are filled elsewhere, and onResume reloads the images from there each time the screen comes
 * back. Next first checks for a network. GenerateVideoTask then shows a progress dialog, builds
 * the arguments in the background with generateOutputPath and buildFfmpegArgs, and passes them on
 * the UI thread to c.b.a.d_2.b with an FfmpegExecuteCallback. The play button drives a MediaPlayer
 * whose position progressUpdater copies into the seek bar once a second.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.dialogs.CreateVideoDismissListener;
import app.dialogs.CreateVideoExitListener;
import app.dialogs.FfmpegExecuteCallback;
import app.dialogs.ProgressListener;
import app.progress.ProgressDialogFragment;
import app.state.AppState;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import c.c.b.b.a.l;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.arthenica.mobileffmpeg.Config;
import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.io.IOException;

/**
 * Views, player state and generation results are public fields shared by the listeners, the inner
 * task and the runnable below. Only outputPath and fileNo are written from the background thread.
 */
public class CreateVideoActivity extends AppCompatActivity {

    public ImageView vidImage;
    public Button playButton, editButton, nextButton;
    public TextView audioNameText;
    public SeekBar audioSeekBar;
    public TextView timeText;
    public Handler handler;
    public MediaPlayer mediaPlayer;
    /**
     * A boxed flag set by the play button and cleared by progressUpdater when playback ends; it
     * decides whether the next click stops or restarts the audio.
     */
    public Boolean isPlaying = false;
    /**
     * Created in GenerateVideoTask.onPreExecute; onDestroy and the failed-build branch of
     * onPostExecute dismiss it only while it is still added.
     */
    public ProgressDialogFragment progressFragment;

    public LinearLayout imagesLayout;
    public ImageView topOneImage, topTwoImage, topThreeImage, topFourImage, topFiveImage, topSixImage;
    public TextView threeText, fourText;

    /**
     * Assigned by buildFfmpegArgs on the background thread and read later by openPreview; it stays
     * null until a build has run.
     */
    public String outputPath;
    /**
     * Numeric suffix chosen by generateOutputPath, where 0 means the unnumbered file name.
     */
    public int fileNo = 0;


    /**
     * Hands the rendered file to PreviewActivity under the extras "videopath" and "fileNo", then
     * finishes, so back from the preview does not return here. It is invoked from the d() override
     * registered in onCreate.
     */
    public void openPreview() {

        Intent preview = new Intent(CreateVideoActivity.this, PreviewActivity.class);
        preview.putExtra("videopath", outputPath);
        preview.putExtra("fileNo", fileNo);
        startActivity(preview);
        finish();
    }

    /**
     * Static, so it outlives each activity instance; onCreate replaces it every time the activity
     * is created.
     */
    public static l interstitialAd;

    @Override
    public void onBackPressed() {
        // The confirmation dialog is shown only when AppState.cancelledFlag is set; otherwise default
        // back handling runs.
        if (AppState.cancelledFlag != null) {
            AlertDialog exitDialog = new AlertDialog.Builder(CreateVideoActivity.this).create();
            exitDialog.setMessage("Data will be cleared. Continue?");

            // With both cancel paths off, the dialog closes only through its Yes or No button.
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);

            exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new CreateVideoExitListener(CreateVideoActivity.this, exitDialog));
            exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new CreateVideoDismissListener(CreateVideoActivity.this, exitDialog));

            exitDialog.show();
        }
        else {
            // Default back handling of the activity
            super.onBackPressed();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_video);

        // Each setup block is wrapped on its own, so an exception is only logged and the view
        // binding below still runs.
        try {
            interstitialAd = new l(this);
            interstitialAd.d("ca-app-pub-0000000000000000/0000000000");
            interstitialAd.b(new c.c.b.b.a.e_2(new c.c.b.b.a.e_2.a_2()));
        }
        catch (Exception e) { e.printStackTrace(); }

        try {
            // The anonymous subclass overrides d() to call openPreview, which ties that callback
            // to leaving for PreviewActivity.
            interstitialAd.c(new c.c.b.b.a.c_2() {
                @Override
                public void d() {
                    openPreview();
                }
            });
        }
        catch (Exception e) { e.printStackTrace(); }


        // Every view used by the listeners, onResume and progressUpdater is bound here; onResume
        // depends on this because onCreate runs before it.
        topOneImage = (ImageView) findViewById(R.id.topone);
        topTwoImage = (ImageView) findViewById(R.id.toptwo);
        topThreeImage = (ImageView) findViewById(R.id.topthree);
        topFourImage = (ImageView) findViewById(R.id.topfour);
        topFiveImage = (ImageView) findViewById(R.id.topfive);
        topSixImage = (ImageView) findViewById(R.id.topsix);
        vidImage = (ImageView) findViewById(R.id.vidimage);
        audioNameText = (TextView) findViewById(R.id.audioname);
        editButton = (Button) findViewById(R.id.edit);
        nextButton = (Button) findViewById(R.id.next);
        imagesLayout = (LinearLayout) findViewById(R.id.topimageslayout);
        threeText = (TextView) findViewById(R.id.threetext);
        fourText = (TextView) findViewById(R.id.fourtext);
        timeText = (TextView) findViewById(R.id.time);
        audioSeekBar = (SeekBar) findViewById(R.id.audiobar);
        playButton = (Button) findViewById(R.id.play);



        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This activity is not finished, so on return onResume redraws the overlays and
                // the audio name from AppState.
                AppState.needsImageRefresh = true;
                AppState.isCancelled = true;

                Intent intent = new Intent(CreateVideoActivity.this, AddDetailsActivity.class);
                startActivity(intent);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the active network's connected state is checked and no request is made
                // here; a null from getActiveNetworkInfo counts as offline.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (isConnected) {
                    // A new task instance is made per click, because an AsyncTask can be executed
                    // only once.
                    new GenerateVideoTask().execute();
                } else {
                    Toast.makeText(CreateVideoActivity.this, "No Internet connection!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    if (isPlaying) {

                        // Stopping keeps the player object; the next start releases it and builds
                        // a fresh one, since a stopped MediaPlayer must be prepared again before
                        // it can start.
                        if (mediaPlayer != null ){
                            mediaPlayer.stop();
                        }
                        isPlaying = false;
                        audioSeekBar.setProgress(0);
                    }
                    else {

                        // A new MediaPlayer and Handler are made on every start, and the last
                        // player is released first.
                        // AppState.audioPath is the audio source here and is also the audio input
                        // in buildFfmpegArgs.
                        if (mediaPlayer != null) mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        handler = new Handler();

                        try {
                            mediaPlayer.setDataSource(AppState.audioPath);
                            // prepare() is synchronous, so the UI thread waits here until the
                            // audio source is ready.
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.start();
                        // The seek bar range is in milliseconds, matching getCurrentPosition in
                        // progressUpdater; a 90-second file gives a max of 90000.
                        audioSeekBar.setMax(mediaPlayer.getDuration());
                        handler.removeCallbacks(progressUpdater);
                        // The first update comes after one second, and progressUpdater then
                        // reschedules itself through the seek bar while playback continues.
                        handler.postDelayed(progressUpdater, 1000);

                        isPlaying = true;
                        playButton.setText("Stop");

                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });
    }



    @Override
    public void onDestroy() {

        try {
            // The dialog is dismissed only if it is still attached, and before super.onDestroy. A
            // failure is logged, so teardown still reaches super.
            if (progressFragment != null && progressFragment.isAdded()) {
                progressFragment.dismiss();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

        // The player is stopped only when isPlaying is true; a player that already finished on its
        // own is left as it is.
        if (mediaPlayer != null && isPlaying) {
            isPlaying = false;
            mediaPlayer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try
        {

            audioNameText.setText(AppState.audioName);

            // Images are refreshed on every resume so changes made in AddDetailsActivity show up.
            // Missing overlays use INVISIBLE, which keeps their space in the row, and present ones
            // are shown again. topOneImage is never hidden.
            if (AppState.maskBitmap != null) {
                // A null maskBitmap leaves whatever topOneImage already shows.
                topOneImage.setImageBitmap(AppState.maskBitmap);
            }

            if (AppState.backdropBitmap != null) {
                topTwoImage.setImageBitmap(AppState.backdropBitmap);
                topTwoImage.setVisibility(View.VISIBLE);
            }
            else {
                topTwoImage.setVisibility(View.INVISIBLE);
            }

            if (AppState.stickerBitmap != null) {
                topThreeImage.setImageBitmap(AppState.stickerBitmap);
                topThreeImage.setVisibility(View.VISIBLE);
            }
            else {
                topThreeImage.setVisibility(View.INVISIBLE);
            }

            if(AppState.iconBitmap != null) {
                topFourImage.setImageBitmap(AppState.iconBitmap);
                topFourImage.setVisibility(View.VISIBLE);
            }
            else {
                topFourImage.setVisibility(View.INVISIBLE);
            }

            if (AppState.watermarkBitmap != null) {
                topFiveImage.setImageBitmap(AppState.watermarkBitmap);
                topFiveImage.setVisibility(View.VISIBLE);
            }
            else {
                topFiveImage.setVisibility(View.INVISIBLE);
            }

            if (AppState.coverBitmap != null) {
                topSixImage.setImageBitmap(AppState.coverBitmap);
                topSixImage.setVisibility(View.VISIBLE);
            }
            else {
                topSixImage.setVisibility(View.INVISIBLE);
            }

            // The template thumbnail is resized to 400 by 250 pixels and center-cropped so it
            // fills vidImage. The null callback means load errors are not reported here.
            RequestCreator request = Picasso.get().load(AppState.templateImageRes);
            request.resize(400,250);
            request.centerCrop();
            request.into(vidImage, null);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three steps run in order: onPreExecute shows the dialog on the UI thread, doInBackground
     * builds the arguments off the UI thread because both builders touch the file system, and
     * onPostExecute acts on the result back on the UI thread.
     */
    public class GenerateVideoTask extends AsyncTask<Void, Void, String[]> {

        @Override
        public String[] doInBackground(Void... voids) {

            // Any exception from buildFfmpegArgs is logged and leaves null. One example is a
            // templates list with fewer entries than the overlays used. onPostExecute treats this
            // the same as a missing output path.
            String[] arguments = null;

            try {
                arguments = buildFfmpegArgs();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return arguments;
        }

        @Override
        public void onPostExecute(String[] arguments) {
            super.onPostExecute(arguments);

            try {

                // The activity may have been destroyed while the background work ran; returning
                // here avoids touching its fragments or showing toasts.
                if (CreateVideoActivity.this.isDestroyed()) return;
                else {
                    if (arguments != null) {
                        try {
                            // The arguments are passed with an FfmpegExecuteCallback bound to this
                            // activity, and the progress dialog is still open at this point.
                            c.b.a.d_2.b(arguments, new FfmpegExecuteCallback(CreateVideoActivity.this));
                            int maxValue;

                            // maxValue is 10 under the fifteen-second flag and 15 otherwise, and
                            // it goes to ProgressListener with this activity. These differ from
                            // the -t values of 15 and 20 in buildFfmpegArgs.
                            if (AppState.isFifteenSecondDuration) {
                                maxValue = 10;
                            }
                            else {
                                maxValue = 15;
                            }

                            Config.b = new ProgressListener(CreateVideoActivity.this, maxValue);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Null arguments mean building failed. The progress fragment gets the same
                        // dismiss() used in onDestroy before the error toast.
                        if (progressFragment != null && progressFragment.isAdded()) {
                            progressFragment.dismiss();
                        }
                        Toast.makeText(CreateVideoActivity.this, "Error Occured!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The field keeps the reference so that onPostExecute and onDestroy dismiss this same
            // dialog.
            progressFragment = new ProgressDialogFragment();
            DialogFragment dialogFragment = progressFragment;

            // Make the progress dialog non-cancelable
            dialogFragment.setCancelable(false);

            // Show the dialog through a fragment transaction with an empty tag
            FragmentManager fragmentManager = CreateVideoActivity.this.getSupportFragmentManager();
            dialogFragment.show(fragmentManager, "");
        }
    }

    /**
     * Builds the ffmpeg argument list for the overlays present. Input 0 is the frames source,
     * inputs 1..N are the looped overlay PNGs, input N+1 is AppState.watermarkPath and input N+2 is
     * the audio. With six overlays the audio is therefore "8:a:0", and with one it is "3:a:0".
     * Returns null only when generateOutputPath gives no path.
     */
    public String[] buildFfmpegArgs() {

        // outputPath is assigned before any input is checked, so the field already names the
        // target file when the arguments are returned.
        outputPath = generateOutputPath();
        if (outputPath == null) {
            return null;
        }

        File toponeFile;
        // Overlay PNGs are looked up in the folder generateOutputPath writes to: the app files
        // directory from Android 10 on, and external storage's VideoInviteMaker folder before
        // that. This method only reads their paths and never writes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            toponeFile = new File(getApplicationContext().getFilesDir(), "topone" + ".png");
        }
        else {
            final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoInviteMaker");
            toponeFile = new File(dir, "topone" + ".png");
        }

        // topone is resolved whenever its file exists, with no bitmap check, because every branch
        // below uses it as input 1.
        String topone = null;
        if (toponeFile.exists()){
            topone = toponeFile.getAbsolutePath();
        }

        // Each later path is set only when its AppState bitmap is non-null and its file exists,
        // and stays null otherwise. The pairs are toptwo with backdropBitmap, topthree with
        // stickerBitmap, topfour with iconBitmap, topfive with watermarkBitmap and topsix with
        // coverBitmap.
        String toptwo = null;
        if (AppState.backdropBitmap != null) {
            File toptwoFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                toptwoFile = new File(getApplicationContext().getFilesDir(), "toptwo" + ".png");
            }
            else {
                final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoInviteMaker");
                toptwoFile = new File(dir, "toptwo" + ".png");
            }

            if (toptwoFile.exists()){
                toptwo = toptwoFile.getAbsolutePath();
            }
        }

        String topthree = null;
        if (AppState.stickerBitmap != null) {
            File topthreeFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topthreeFile = new File(getApplicationContext().getFilesDir(), "topthree" + ".png");
            }
            else {
                final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoInviteMaker");
                topthreeFile = new File(dir, "topthree" + ".png");
            }

            if (topthreeFile.exists()){
                topthree = topthreeFile.getAbsolutePath();
            }
        }

        String topfour = null;
        if (AppState.iconBitmap != null) {
            File topfourFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topfourFile = new File(getApplicationContext().getFilesDir(), "topfour" + ".png");
            }
            else {
                final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoInviteMaker");
                topfourFile = new File(dir, "topfour" + ".png");
            }

            if (topfourFile.exists()){
                topfour = topfourFile.getAbsolutePath();
            }
        }

        String topfive = null;
        if (AppState.watermarkBitmap != null) {
            File topfiveFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topfiveFile = new File(getApplicationContext().getFilesDir(), "topfive" + ".png");
            }
            else {
                final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoInviteMaker");
                topfiveFile = new File(dir, "topfive" + ".png");
            }

            if (topfiveFile.exists()){
                topfive = topfiveFile.getAbsolutePath();
            }
        }

        String topsix = null;
        if (AppState.coverBitmap != null) {

            File topsixFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topsixFile = new File(getApplicationContext().getFilesDir(), "topsix" + ".png");
            }
            else {
                final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoInviteMaker");
                topsixFile = new File(dir, "topsix" + ".png");
            }

            if (topsixFile.exists()){
                topsix = topsixFile.getAbsolutePath();
            }
        }

        // frames becomes input 0, the template video that the filter scales and draws everything
        // onto.
        String frames = AppState.templateVideoPath;
        String audioPath = AppState.audioPath;
        // duration feeds both -t, which cuts the output, and the watermark's between window, so
        // the watermark stays on for the whole clip: 15 seconds under the flag, 20 otherwise.
        String duration;
        if (AppState.isFifteenSecondDuration) {
            duration = "15";
        }
        else {
            duration = "20";
        }

        // Branches go from six overlays down to one, and each one also needs every bitmap of the
        // smaller sets, so only a leading run is used. For example, stickerBitmap set with
        // backdropBitmap null falls through to the single-overlay form, and so does coverBitmap
        // without the other four.
        if (AppState.coverBitmap != null && AppState.watermarkBitmap != null && AppState.iconBitmap != null
                && AppState.stickerBitmap != null && AppState.backdropBitmap != null) {
            // Each label is seven characters long, so substring(7k, 7k+7) picks label k+1. For
            // example, substring(14,21) gives "[over3]", the faded copy of input 3. Template entry
            // k supplies the fade times, offsets and enable window for input k+1.
            String overlayed = "[over1][over2][over3][over4][over5][over6]";
            // Each "-loop 1" applies to the following -i and turns that still PNG or the watermark
            // into an endless stream, which -t then bounds. Input 0 is scaled to videoWidth by 540
            // with square pixels. Each overlay fades in for one second at startTime and out for
            // one second at endTime, and is drawn at the int-truncated offsets while
            // between(t,startTime,endTime) holds. The watermark sits at x = W/2+((W/2)-120), which
            // is W-120 (840 on a 960-wide frame), with y = 10.
            return new String[]{
                    "-i", frames,
                    "-loop", "1",
                    "-i",topone,
                    "-loop", "1",
                    "-i", toptwo,
                    "-loop", "1",
                    "-i",topthree,
                    "-loop", "1",
                    "-i",topfour,
                    "-loop", "1",
                    "-i",topfive,
                    "-loop", "1",
                    "-i",topsix,
                    "-loop", "1",
                    "-i",AppState.watermarkPath,
                    "-i", audioPath,
                    "-filter_complex",
                    "[0]scale="+AppState.videoWidth+":540,setsar=1[video];" +
                            "[1]fade=t=in:st="+AppState.templates.get(0).startTime+":d=1,fade=t=out:st="+AppState.templates.get(0).endTime+":d=1"+ overlayed.substring(0,7) +";" +
                            "[2]fade=t=in:st="+AppState.templates.get(1).startTime+":d=1,fade=t=out:st="+AppState.templates.get(1).endTime+":d=1"+overlayed.substring(7,14)+";" +
                            "[3]fade=t=in:st="+AppState.templates.get(2).startTime+":d=1,fade=t=out:st="+AppState.templates.get(2).endTime+":d=1"+overlayed.substring(14,21)+";" +
                            "[4]fade=t=in:st="+AppState.templates.get(3).startTime+":d=1,fade=t=out:st="+AppState.templates.get(3).endTime+":d=1"+overlayed.substring(21,28)+";" +
                            "[5]fade=t=in:st="+AppState.templates.get(4).startTime+":d=1,fade=t=out:st="+AppState.templates.get(4).endTime+":d=1"+overlayed.substring(28,35)+";" +
                            "[6]fade=t=in:st="+AppState.templates.get(5).startTime+":d=1,fade=t=out:st="+AppState.templates.get(5).endTime+":d=1"+overlayed.substring(35,42)+";" +
                            "[video][over1]overlay=x="+ (int) AppState.templates.get(0).offsetX + ":y=" + (int) AppState.templates.get(0).offsetY + ":enable='between(t," + AppState.templates.get(0).startTime + "," + AppState.templates.get(0).endTime + ")'[over12];" +
                            "[over12][over2]overlay=x="+ (int) AppState.templates.get(1).offsetX + ":y=" + (int) AppState.templates.get(1).offsetY + ":enable='between(t," + AppState.templates.get(1).startTime + "," + AppState.templates.get(1).endTime + ")'[over13];" +
                            "[over13][over3]overlay=x="+ (int) AppState.templates.get(2).offsetX + ":y=" + (int) AppState.templates.get(2).offsetY + ":enable='between(t," + AppState.templates.get(2).startTime + "," + AppState.templates.get(2).endTime + ")'[over14];" +
                            "[over14][over4]overlay=x="+ (int) AppState.templates.get(3).offsetX+ ":y=" + (int) AppState.templates.get(3).offsetY + ":enable='between(t," + AppState.templates.get(3).startTime + "," + AppState.templates.get(3).endTime + ")'[over15];" +
                            "[over15][over5]overlay=x="+ (int) AppState.templates.get(4).offsetX + ":y=" + (int) AppState.templates.get(4).offsetY + ":enable='between(t," + AppState.templates.get(4).startTime + "," + AppState.templates.get(4).endTime + ")'[over16];" +
                            "[over16][over6]overlay=x="+ (int) AppState.templates.get(5).offsetX + ":y=" + (int) AppState.templates.get(5).offsetY + ":enable='between(t," + AppState.templates.get(5).startTime + "," + AppState.templates.get(5).endTime + ")'[over17];" +
                            "[over17][7]overlay=x=W/2+((W/2)-120):y=10:enable='between(t,0,"+duration+")'[over18]",
                    "-map", "[over18]",
                    "-map", "8:a:0",
                    "-pix_fmt", "yuv420p",
                    "-c:a", "aac",
                    "-c:v", "libx264",
                    "-t", duration,
                    outputPath

            };
        }

        // Same layout without the cover image: five overlays, the watermark at input 6, audio
        // mapped as 7:a:0, and [over17] as the final video label; templates needs at least five
        // entries.
        if (AppState.watermarkBitmap != null && AppState.iconBitmap != null
                && AppState.stickerBitmap != null && AppState.backdropBitmap != null) {
            String overlayed = "[over1][over2][over3][over4][over5]";
            return new String[]{
                    "-i", frames,
                    "-loop", "1",
                    "-i",topone,
                    "-loop", "1",
                    "-i", toptwo,
                    "-loop", "1",
                    "-i",topthree,
                    "-loop", "1",
                    "-i",topfour,
                    "-loop", "1",
                    "-i",topfive,
                    "-loop", "1",
                    "-i",AppState.watermarkPath,
                    "-i", audioPath,
                    "-filter_complex",
                    "[0]scale="+AppState.videoWidth+":540,setsar=1[video];" +
                            "[1]fade=t=in:st="+AppState.templates.get(0).startTime+":d=1,fade=t=out:st="+AppState.templates.get(0).endTime+":d=1"+ overlayed.substring(0,7) +";" +
                            "[2]fade=t=in:st="+AppState.templates.get(1).startTime+":d=1,fade=t=out:st="+AppState.templates.get(1).endTime+":d=1"+overlayed.substring(7,14)+";" +
                            "[3]fade=t=in:st="+AppState.templates.get(2).startTime+":d=1,fade=t=out:st="+AppState.templates.get(2).endTime+":d=1"+overlayed.substring(14,21)+";" +
                            "[4]fade=t=in:st="+AppState.templates.get(3).startTime+":d=1,fade=t=out:st="+AppState.templates.get(3).endTime+":d=1"+overlayed.substring(21,28)+";" +
                            "[5]fade=t=in:st="+AppState.templates.get(4).startTime+":d=1,fade=t=out:st="+AppState.templates.get(4).endTime+":d=1"+overlayed.substring(28,35)+";" +
                            "[video][over1]overlay=x="+ (int) AppState.templates.get(0).offsetX + ":y=" + (int) AppState.templates.get(0).offsetY + ":enable='between(t," + AppState.templates.get(0).startTime + "," + AppState.templates.get(0).endTime + ")'[over12];" +
                            "[over12][over2]overlay=x="+ (int) AppState.templates.get(1).offsetX + ":y=" + (int) AppState.templates.get(1).offsetY + ":enable='between(t," + AppState.templates.get(1).startTime + "," + AppState.templates.get(1).endTime + ")'[over13];" +
                            "[over13][over3]overlay=x="+ (int) AppState.templates.get(2).offsetX + ":y=" + (int) AppState.templates.get(2).offsetY + ":enable='between(t," + AppState.templates.get(2).startTime + "," + AppState.templates.get(2).endTime + ")'[over14];" +
                            "[over14][over4]overlay=x="+ (int) AppState.templates.get(3).offsetX + ":y=" + (int) AppState.templates.get(3).offsetY + ":enable='between(t," + AppState.templates.get(3).startTime + "," + AppState.templates.get(3).endTime + ")'[over15];" +
                            "[over15][over5]overlay=x="+ (int) AppState.templates.get(4).offsetX + ":y=" + (int) AppState.templates.get(4).offsetY + ":enable='between(t," + AppState.templates.get(4).startTime + "," + AppState.templates.get(4).endTime + ")'[over16];" +
                            "[over16][6]overlay=x=W/2+((W/2)-120):y=10:enable='between(t,0,"+duration+")'[over17]",
                    "-map", "[over17]",
                    "-map", "7:a:0",
                    "-pix_fmt", "yuv420p",
                    "-c:a", "aac",
                    "-c:v", "libx264",
                    "-t", duration,
                    outputPath

            };
        }

        // Four overlays, reached when cover or watermark bitmaps are missing: the watermark moves
        // to input 5, audio to 6:a:0, and the final label is [over16].
        if (AppState.iconBitmap != null
                && AppState.stickerBitmap != null && AppState.backdropBitmap != null) {
            String overlayed = "[over1][over2][over3][over4]";
            return new String[]{
                    "-i", frames,
                    "-loop", "1",
                    "-i",topone,
                    "-loop", "1",
                    "-i", toptwo,
                    "-loop", "1",
                    "-i",topthree,
                    "-loop", "1",
                    "-i",topfour,
                    "-loop", "1",
                    "-i",AppState.watermarkPath,
                    "-i", audioPath,
                    "-filter_complex",
                    "[0]scale="+AppState.videoWidth+":540,setsar=1[video];" +
                            "[1]fade=t=in:st="+AppState.templates.get(0).startTime+":d=1,fade=t=out:st="+AppState.templates.get(0).endTime+":d=1"+ overlayed.substring(0,7) +";" +
                            "[2]fade=t=in:st="+AppState.templates.get(1).startTime+":d=1,fade=t=out:st="+AppState.templates.get(1).endTime+":d=1"+overlayed.substring(7,14)+";" +
                            "[3]fade=t=in:st="+AppState.templates.get(2).startTime+":d=1,fade=t=out:st="+AppState.templates.get(2).endTime+":d=1"+overlayed.substring(14,21)+";" +
                            "[4]fade=t=in:st="+AppState.templates.get(3).startTime+":d=1,fade=t=out:st="+AppState.templates.get(3).endTime+":d=1"+overlayed.substring(21,28)+";" +
                            "[video][over1]overlay=x="+ (int) AppState.templates.get(0).offsetX + ":y=" + (int) AppState.templates.get(0).offsetY + ":enable='between(t," + AppState.templates.get(0).startTime + "," + AppState.templates.get(0).endTime + ")'[over12];" +
                            "[over12][over2]overlay=x="+ (int) AppState.templates.get(1).offsetX + ":y=" + (int) AppState.templates.get(1).offsetY + ":enable='between(t," + AppState.templates.get(1).startTime + "," + AppState.templates.get(1).endTime + ")'[over13];" +
                            "[over13][over3]overlay=x="+ (int) AppState.templates.get(2).offsetX + ":y=" + (int) AppState.templates.get(2).offsetY + ":enable='between(t," + AppState.templates.get(2).startTime + "," + AppState.templates.get(2).endTime + ")'[over14];" +
                            "[over14][over4]overlay=x="+ (int) AppState.templates.get(3).offsetX + ":y=" + (int) AppState.templates.get(3).offsetY + ":enable='between(t," + AppState.templates.get(3).startTime + "," + AppState.templates.get(3).endTime + ")'[over15];" +
                            "[over15][5]overlay=x=W/2+((W/2)-120):y=10:enable='between(t,0,"+duration+")'[over16]",
                    "-map", "[over16]",
                    "-map", "6:a:0",
                    "-pix_fmt", "yuv420p",
                    "-c:a", "aac",
                    "-c:v", "libx264",
                    "-t", duration,
                    outputPath

            };
        }

        // Three overlays: the watermark is input 4, audio is 5:a:0, the final label is [over15],
        // and templates entries 0 to 2 are read.
        if (AppState.stickerBitmap != null && AppState.backdropBitmap != null) {
            String overlayed = "[over1][over2][over3]";
            return new String[]{
                    "-i", frames,
                    "-loop", "1",
                    "-i",topone,
                    "-loop", "1",
                    "-i", toptwo,
                    "-loop", "1",
                    "-i",topthree,
                    "-loop", "1",
                    "-i",AppState.watermarkPath,
                    "-i", audioPath,
                    "-filter_complex",
                    "[0]scale="+AppState.videoWidth+":540,setsar=1[video];" +
                            "[1]fade=t=in:st="+AppState.templates.get(0).startTime+":d=1,fade=t=out:st="+AppState.templates.get(0).endTime+":d=1"+ overlayed.substring(0,7) +";" +
                            "[2]fade=t=in:st="+AppState.templates.get(1).startTime+":d=1,fade=t=out:st="+AppState.templates.get(1).endTime+":d=1"+overlayed.substring(7,14)+";" +
                            "[3]fade=t=in:st="+AppState.templates.get(2).startTime+":d=1,fade=t=out:st="+AppState.templates.get(2).endTime+":d=1"+overlayed.substring(14,21)+";" +
                            "[video][over1]overlay=x="+ (int) AppState.templates.get(0).offsetX + ":y=" + (int) AppState.templates.get(0).offsetY + ":enable='between(t," + AppState.templates.get(0).startTime + "," + AppState.templates.get(0).endTime + ")'[over12];" +
                            "[over12][over2]overlay=x="+ (int) AppState.templates.get(1).offsetX + ":y=" + (int) AppState.templates.get(1).offsetY + ":enable='between(t," + AppState.templates.get(1).startTime + "," + AppState.templates.get(1).endTime + ")'[over13];" +
                            "[over13][over3]overlay=x="+ (int) AppState.templates.get(2).offsetX + ":y=" + (int) AppState.templates.get(2).offsetY + ":enable='between(t," + AppState.templates.get(2).startTime + "," + AppState.templates.get(2).endTime + ")'[over14];" +
                            "[over14][4]overlay=x=W/2+((W/2)-120):y=10:enable='between(t,0,"+duration+")'[over15]",
                    "-map", "[over15]",
                    "-map", "5:a:0",
                    "-pix_fmt", "yuv420p",
                    "-c:a", "aac",
                    "-c:v", "libx264",
                    "-t", duration,
                    outputPath

            };
        }

        // Two overlays: the watermark is input 3, audio is 4:a:0, and the final label is [over14].
        if (AppState.backdropBitmap != null) {
            String overlayed = "[over1][over2]";
            return new String[]{
                    "-i", frames,
                    "-loop", "1",
                    "-i",topone,
                    "-loop", "1",
                    "-i", toptwo,
                    "-loop", "1",
                    "-i",AppState.watermarkPath,
                    "-i", audioPath,
                    "-filter_complex",
                    "[0]scale="+AppState.videoWidth+":540,setsar=1[video];" +
                            "[1]fade=t=in:st="+AppState.templates.get(0).startTime+":d=1,fade=t=out:st="+AppState.templates.get(0).endTime+":d=1"+ overlayed.substring(0,7) +";" +
                            "[2]fade=t=in:st="+AppState.templates.get(1).startTime+":d=1,fade=t=out:st="+AppState.templates.get(1).endTime+":d=1"+overlayed.substring(7,14)+";" +
                            "[video][over1]overlay=x="+ (int) AppState.templates.get(0).offsetX + ":y=" + (int) AppState.templates.get(0).offsetY + ":enable='between(t," + AppState.templates.get(0).startTime + "," + AppState.templates.get(0).endTime + ")'[over12];" +
                            "[over12][over2]overlay=x="+ (int) AppState.templates.get(1).offsetX + ":y=" + (int) AppState.templates.get(1).offsetY + ":enable='between(t," + AppState.templates.get(1).startTime + "," + AppState.templates.get(1).endTime + ")'[over13];" +
                            "[over13][3]overlay=x=W/2+((W/2)-120):y=10:enable='between(t,0,"+duration+")'[over14]",
                    "-map", "[over14]",
                    "-map", "4:a:0",
                    "-pix_fmt", "yuv420p",
                    "-c:a", "aac",
                    "-c:v", "libx264",
                    "-t", duration,
                    outputPath

            };
        }

        // Reached whenever backdropBitmap is null, whatever the other bitmaps hold: only topone is
        // overlaid, the watermark is input 2, audio is 3:a:0, and only templates.get(0) is read.
        String overlayed = "[over1]";
        return new String[]{
                "-i", frames,
                "-loop", "1",
                "-i",topone,
                "-loop", "1",
                "-i",AppState.watermarkPath,
                "-i", audioPath,
                "-filter_complex",
                "[0]scale="+AppState.videoWidth+":540,setsar=1[video];" +
                        "[1]fade=t=in:st="+AppState.templates.get(0).startTime+":d=1,fade=t=out:st="+AppState.templates.get(0).endTime+":d=1"+ overlayed.substring(0,7) +";" +
                        "[video][over1]overlay=x="+ (int) AppState.templates.get(0).offsetX + ":y=" + (int) AppState.templates.get(0).offsetY + ":enable='between(t," + AppState.templates.get(0).startTime + "," + AppState.templates.get(0).endTime + ")'[over12];" +
                        "[over12][2]overlay=x=W/2+((W/2)-120):y=10:enable='between(t,0,"+duration+")'[over13]",
                "-map", "[over13]",
                "-map", "3:a:0",
                "-pix_fmt", "yuv420p",
                "-c:a", "aac",
                "-c:v", "libx264",
                "-t", duration,
                outputPath

        };

    }

    /**
     * Returns the absolute path of the first unused file name, or null when the pre-Android-10
     * folder cannot be created. It only checks existence and creates no file, so two calls before
     * a render finishes return the same path.
     */
    public String generateOutputPath() {

        File file;

        // The app files directory belongs to the app, so no mkdirs is attempted from Android 10
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(getApplicationContext().getFilesDir(), "WeddingInvitationVideo.mp4");
        } else {
            final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoInviteMaker");
            // exists() is checked first, so mkdirs runs only when the folder is missing; if
            // creation fails, the method returns null.
            if (dir.exists() || dir.mkdirs()) {
                file = new File(dir, "WeddingInvitationVideo.mp4");
            } else {
                // This runs in doInBackground, so the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CreateVideoActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        }


        // fileNo restarts at 0 on each call and counts up until a name is free. With
        // WeddingInvitationVideo.mp4 and WeddingInvitationVideo1.mp4 present, the loop ends at
        // fileNo 2 with WeddingInvitationVideo2.mp4.
        fileNo = 0;
        while (file.exists()) {
            fileNo++;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(getApplicationContext().getFilesDir(), "WeddingInvitationVideo"+ fileNo + ".mp4");
            } else {
                final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoInviteMaker");
                file = new File(dir, "WeddingInvitationVideo"+fileNo+".mp4");
            }
        }

        return file.getAbsolutePath();

    }

    public float seekFraction = 0;
    /**
     * A self-rescheduling updater. While the player reports playing, it copies duration and
     * position in milliseconds into the seek bar and posts itself on audioSeekBar one second
     * later. Once playback has stopped, it clears isPlaying and timeText, sets the button back to
     * Play, and stops rescheduling.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Check if the MediaPlayer is playing
            if (mediaPlayer.isPlaying()) {
                // Update the SeekBar with the current playback position
                int currentTime = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                audioSeekBar.setMax(duration);
                audioSeekBar.setProgress(currentTime);
                audioSeekBar.postDelayed(this, 1000);
            }
            else {
                isPlaying = false;
                timeText.setText("");
                playButton.setText("Play");
            }

        }
    };

}
