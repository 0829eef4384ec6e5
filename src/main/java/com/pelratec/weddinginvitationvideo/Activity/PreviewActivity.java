/*
 * Shows a freshly made invitation video with play and share actions and extracts a still frame
 * from it as a JPEG thumbnail. onCreate reads the "videopath" and "fileNo" extras, deletes any
 * temp file recorded in AppState, and builds a content URI for the video. It then picks the
 * thumbnail path: WeddingInvitationVideo plus the file number, in the internal files directory
 * from Android 10 (Q) on, or in an external VideoInviteMaker folder before. Finally the extraction
 * arguments go to d_2.b together with a PreviewResultCallback built on this activity.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.dialogs.PreviewResultCallback;
import app.state.AppState;

import androidx.appcompat.app.AppCompatActivity;

import c.b.a.d_2;

import com.pelratec.weddinginvitationvideo.R;

import java.io.File;

public class PreviewActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public ImageView thumbnail, shareButton;
    public RelativeLayout playButton;
    public ProgressBar progressBar;
    public Bitmap thumbnailBitmap;
    public String outputPath;
    public File videoFile;
    public Uri videoUri;

    public LinearLayout successStatusLayout, fullStatusLayout, actionLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Preview");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        actionLayout = findViewById(R.id.action_layout);
        successStatusLayout = findViewById(R.id.success_status_layout);

        shareButton = findViewById(R.id.share);
        thumbnail = findViewById(R.id.thumbnail);
        playButton = findViewById(R.id.play);
        progressBar = findViewById(R.id.progressbar);
        fullStatusLayout = findViewById(R.id.full_status_layout);

        String videoPath = getIntent().getStringExtra("videopath");
        // Defaults to 0 when the extra is missing, which selects the unnumbered thumbnail name
        // below.
        final int fileNo = getIntent().getIntExtra("fileNo", 0);

        // Any temp file recorded in AppState is removed before the preview is set up; a failed
        // delete is only printed.
        if (AppState.tempFile != null) {

            try {

                AppState.tempFile.delete();

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        videoFile = new File(videoPath);
        // Play and share both reuse this URI; the authority must match the app's declared
        // FileProvider, or getUriForFile throws.
        videoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                    mediaIntent.setDataAndType(videoUri, "video/mp4");
                    mediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(mediaIntent);

                } catch (Exception e) {

                    // Shown when startActivity throws because no installed app handles ACTION_VIEW
                    // for video/mp4.
                    Toast.makeText(PreviewActivity.this, "No Video player found", Toast.LENGTH_SHORT).show();

                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "To Create HD Wedding Invitation Video, Download Video Invite App now - https://play.google.com/store/apps/details?id=" + getPackageName());
                    // The chooser lists apps accepting a video/mp4 send, with the video in
                    // EXTRA_STREAM and the promotional text in EXTRA_TEXT.
                    startActivity(Intent.createChooser(shareIntent, "Share Video Invitation using"));

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
        });

        try {

            File file;
            String uniqueName = "WeddingInvitationVideo";

            // Example: a missing fileNo or 0 gives WeddingInvitationVideo.jpg, and fileNo 3 gives
            // WeddingInvitationVideo3.jpg, so each numbered video gets its own thumbnail file.
            if (fileNo != 0)
                uniqueName = "WeddingInvitationVideo" + fileNo;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                file = new File(getApplicationContext().getFilesDir(), uniqueName + ".jpg");

            } else {

                File directory = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");

                // The external folder is created on demand; if mkdirs fails, a "Failed" toast is
                // shown and onCreate returns before any thumbnail work starts.
                if (!directory.exists()) {

                    if (!directory.mkdirs()) {

                        Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();

                        return;

                    }

                }

                file = new File(directory, uniqueName + ".jpg");

            }

            // remove any previous thumbnail with the same name
            if (file.exists()) {

                // The path is rebuilt from the same name, so outputPath always names that file.
                file.delete();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    file = new File(getApplicationContext().getFilesDir(), uniqueName + ".jpg");

                } else {

                    File directory = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");
                    file = new File(directory, uniqueName + ".jpg");

                }

            }

            // outputPath is assigned only here, so if anything above throws, it stays null and the
            // check below shows an error toast.
            outputPath = file.getAbsolutePath();

        } catch (Exception e) {

            e.printStackTrace();

        }

        if (outputPath == null)
            Toast.makeText(PreviewActivity.this, "Unexpected error occured!", Toast.LENGTH_SHORT).show();

        // grab a single frame at 6 seconds as the thumbnail
        String[] complexCommand = {"-i", videoPath, "-ss", "00:00:06.000", "-vframes", "1", outputPath};

        try {

            // The argument array holds the input path, seek time, frame count and output path in
            // that order; an exception thrown by the call is printed and onCreate ends normally.
            d_2.b(complexCommand, new PreviewResultCallback(this));

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}
