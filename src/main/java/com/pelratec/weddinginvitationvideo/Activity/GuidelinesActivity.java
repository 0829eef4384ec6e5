/*
 * Shows the app's usage guidelines as fixed text, with two buttons that open store listings for
 * other apps. onCreate sets all text in code rather than from resources and attaches one listener
 * to each button. Each listener first tries a market: URI, which an installed store app handles.
 * If no activity can take that URI, ActivityNotFoundException is thrown and the listener opens the
 * same listing as a web page through whatever handles https links.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelratec.weddinginvitationvideo.R;

public class GuidelinesActivity extends AppCompatActivity {

    public TextView guideText;

    public TextView birthdayAppText;

    public TextView fontAppText;

    public Button birthdayAppButton;

    public Button fontAppButton;

    class BirthdayAppClickListener implements View.OnClickListener {
        BirthdayAppClickListener() {
        }

        @Override
        public void onClick(View view) {
            // The web fallback is reached only when no installed app handles the market scheme;
            // both intents point at the same listing id.
            try {
                GuidelinesActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.birthdaybanner")));
            } catch (ActivityNotFoundException e) {
                GuidelinesActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.birthdaybanner")));
            }
        }
    }

    class FontAppClickListener implements View.OnClickListener {
        FontAppClickListener() {
        }

        @Override
        public void onClick(View view) {
            try {
                GuidelinesActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.marathieditor")));
            } catch (ActivityNotFoundException e) {
                GuidelinesActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.marathieditor")));
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_guidelines);
        this.guideText = (TextView) findViewById(R.id.guide);
        // Items 1 to 5 share one view, while items 6 and 7 each sit above their own button, so the
        // numbering runs on across three views.
        this.guideText.setText("1. Please use transparent background top images for creating video banner. \n\n2. Please upload image with size not more than 1MB. It may cause delay in video creation. \n\n3. If you face any issues while creating videos, do let us know on support@mail.example. \n\n4. Currently app supports 10 Seconds duration only. More features are coming soon. Stay tuned. \n\n5. If you like the app, Do not forget to give us 5 star rating. \n\n");
        this.birthdayAppText = (TextView) findViewById(R.id.one);
        this.birthdayAppText.setText("6. For creating Birthday image Banner, Download our Banner King: Birthday Banner Maker app.\n\n");
        this.fontAppText = (TextView) findViewById(R.id.two);
        this.fontAppText.setText("7. For creating transperent text to add on video banner, Download our app Marathi Font style app.");
        this.birthdayAppButton = (Button) findViewById(R.id.oneapplink);
        this.fontAppButton = (Button) findViewById(R.id.twoapplink);
        // Each button gets its own listener class, because the two differ only in the listing they
        // open.
        this.birthdayAppButton.setOnClickListener(new BirthdayAppClickListener());
        this.fontAppButton.setOnClickListener(new FontAppClickListener());
    }
}
