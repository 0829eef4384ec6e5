/*
 * Shows two buttons that each open a fixed video by its id, under a toolbar whose up button acts
 * like back. playYoutubeVideo builds two intents for the same id and prefers the app scheme,
 * falling back to the web address.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.pelratec.weddinginvitationvideo.R;

public class VideoDemoActivity extends AppCompatActivity {
    public Button oneVideoButton,twoVideoButton;
    public Toolbar toolbar;

    /**
     * The vnd.youtube intent is tried first; only when no installed activity handles that scheme
     * does ActivityNotFoundException send the same id to the web URL instead.
     */
    public void playYoutubeVideo(String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_demo);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These calls follow setSupportActionBar, which makes getSupportActionBar return the
        // toolbar's bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Video Demo");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        oneVideoButton= (Button) findViewById(R.id.onevideo);
        twoVideoButton= (Button) findViewById(R.id.twovideo);
        oneVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button passes its own fixed id, and the two ids are used only in these
                // listeners.
                playYoutubeVideo("NDuAcr5blk8");
            }
        });
        twoVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playYoutubeVideo("_Hh4w5km1R4");
            }
        });
    }
}
