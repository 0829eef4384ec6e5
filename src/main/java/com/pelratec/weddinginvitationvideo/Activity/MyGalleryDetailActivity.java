/*
 * Shows one saved invitation video as a thumbnail with play, share and delete actions. The video
 * and thumbnail paths arrive as the "videopath" and "imagepath" intent extras. The video file is
 * turned once into a FileProvider content URI, which the play and share intents both reuse.
 * Deletion goes through a confirmation dialog whose Yes and No buttons are handled by
 * GalleryDeleteListener and GalleryDismissListener, each given this activity and the dialog.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.dialogs.GalleryDeleteListener;
import app.dialogs.GalleryDismissListener;
import app.state.AppState;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import com.pelratec.weddinginvitationvideo.R;

import java.io.File;

public class MyGalleryDetailActivity extends AppCompatActivity {

    public ImageView thumbnail;
    public Toolbar toolbar;

    public ImageView shareButton, deleteButton;
    public File videoFile;
    public Uri videoUri;
    public String imagePath;

    /**
     * Static and given the activity explicitly, so both button listeners receive the activity and
     * the very dialog they act on.
     */
    public static void showDeleteDialog(MyGalleryDetailActivity myGalleryDetailActivity) {

        AlertDialog dialog = new AlertDialog.Builder(myGalleryDetailActivity).create();

        dialog.setMessage("Delete Invitation Video?");

        // With both flags set, neither the back key nor a tap outside closes the dialog; it can be
        // left only through Yes or No.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new GalleryDeleteListener(myGalleryDetailActivity, dialog));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new GalleryDismissListener(myGalleryDetailActivity, dialog));

        dialog.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_gallery_detail);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("My Gallery - Video Preview");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Any temporary file recorded in AppState is deleted as soon as this screen opens; a
        // failed delete is only printed.
        if (AppState.tempFile != null) {

            try {

                AppState.tempFile.delete();

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        thumbnail = findViewById(R.id.thumbnail);
        shareButton = findViewById(R.id.share);
        deleteButton = findViewById(R.id.delete);

        String videoPath = getIntent().getStringExtra("videopath");
        int fileNo = getIntent().getIntExtra("fileNo", 0);

        videoFile = new File(videoPath);
        // The authority is the package name plus ".fileprovider". It must match a provider the app
        // declares, and that provider must cover the file's folder, or getUriForFile throws
        // IllegalArgumentException.
        videoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile);

        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                    mediaIntent.setDataAndType(videoUri, "video/mp4");
                    // The read grant lets the chosen player open the content URI without its own
                    // access to the app's storage.
                    mediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(mediaIntent);

                } catch (Exception e) {

                    // Reached when no installed app handles ACTION_VIEW for video/mp4, because
                    // startActivity then throws ActivityNotFoundException.
                    Toast.makeText(MyGalleryDetailActivity.this, "No Video player found", Toast.LENGTH_SHORT).show();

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
                    // The chooser lists the apps that accept a video/mp4 send; the video goes in
                    // EXTRA_STREAM and the promotional text in EXTRA_TEXT.
                    startActivity(Intent.createChooser(shareIntent, "Share Video Invitation using"));

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(MyGalleryDetailActivity.this);
            }
        });

        imagePath = getIntent().getStringExtra("imagepath");
        // Picasso loads the file asynchronously; with a null callback, success or failure of the
        // load is not reported here.
        Picasso.get().load(new File(imagePath)).into(thumbnail, null);

    }

}
