/*
 * Home screen with three tiles, which open the detail wizard, the gallery or the saved creatives,
 * plus a link to a demo video screen. Each tile stores a code in selectedAction and calls
 * openSelectedScreen. That method requires an active network connection, makes sure the bundled
 * watermark has been copied to storage, and starts the chosen screen. Below Android 10 it also
 * needs the storage write permission: if that is missing it asks for it with request code 10 and
 * stops, and onRequestPermissionsResult later finishes the same launch from the saved
 * selectedAction. The watermark path and the wizard flags are kept in static fields of AppState.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import b.x.t;

import app.state.AppState;

import com.google.firebase.FirebaseApp;
import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity {

    public ImageView addDetailsButton;

    public ImageView galleryButton;

    public ImageView myCreativesButton;

    public TextView demoButton;

    /**
     * Code of the tapped tile: 2 for details, 3 for gallery, and any other value leads to
     * creatives. It keeps its value across the permission request, so the result callback can
     * finish the launch.
     */
    public int selectedAction = 0;

    class AddDetailsClickListener implements View.OnClickListener {
        AddDetailsClickListener() {
        }

        @Override
        public void onClick(View view) {
            MainActivity.this.selectedAction = 2;
            MainActivity.this.openSelectedScreen();
        }
    }

    class GalleryClickListener implements View.OnClickListener {
        GalleryClickListener() {
        }

        @Override
        public void onClick(View view) {
            MainActivity.this.selectedAction = 3;
            MainActivity.this.openSelectedScreen();
        }
    }

    class MyCreativesClickListener implements View.OnClickListener {
        MyCreativesClickListener() {
        }

        @Override
        public void onClick(View view) {
            MainActivity.this.selectedAction = 4;
            MainActivity.this.openSelectedScreen();
        }
    }

    class DemoClickListener implements View.OnClickListener {
        DemoClickListener() {
        }

        @Override
        public void onClick(View view) {
            MainActivity.this.startActivity(new Intent(MainActivity.this, VideoDemoActivity.class));
        }
    }

    public void openSelectedScreen() {
        // getActiveNetworkInfo returns null when no network is active, so both a null result and a
        // disconnected network block every tile.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
        Intent intent;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            Toast.makeText(this, "No Internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // From Android 10 the watermark goes in app-private storage, so no permission is
            // checked on this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!AppState.watermarkCopied) {
                    copyWatermarkToStorage();
                }
                // Choosing details first resets the wizard state in AppState to step 1 with both
                // flags false.
                if (this.selectedAction == 2) {
                    intent = new Intent(this, AddDetailsActivity.class);
                    AppState.wizardStep = 1;
                    AppState.needsImageRefresh = Boolean.valueOf(false);
                    AppState.isCancelled = Boolean.valueOf(false);
                } else {
                    // Any action other than 3 opens the creatives screen, so code 4 is never
                    // checked explicitly.
                    intent = this.selectedAction == 3 ? new Intent(this, MyGalleryActivity.class) : new Intent(this, MyCreativesActivity.class);
                }
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous; if the user grants it, the launch goes on in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
                return;
            } else {
                if (!AppState.watermarkCopied) {
                    copyWatermarkToStorage();
                }
                if (this.selectedAction == 2) {
                    intent = new Intent(this, AddDetailsActivity.class);
                    AppState.wizardStep = 1;
                    AppState.needsImageRefresh = Boolean.valueOf(false);
                    AppState.isCancelled = Boolean.valueOf(false);
                } else {
                    intent = this.selectedAction == 3 ? new Intent(this, MyGalleryActivity.class) : new Intent(this, MyCreativesActivity.class);
                }
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        try {
            FirebaseApp.initializeApp(this);
            t.B(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.addDetailsButton = (ImageView) findViewById(R.id.two);
        this.galleryButton = (ImageView) findViewById(R.id.three);
        this.myCreativesButton = (ImageView) findViewById(R.id.mycreatives);
        this.demoButton = (TextView) findViewById(R.id.demo);
        this.addDetailsButton.setOnClickListener(new AddDetailsClickListener());
        this.galleryButton.setOnClickListener(new GalleryClickListener());
        this.myCreativesButton.setOnClickListener(new MyCreativesClickListener());
        this.demoButton.setOnClickListener(new DemoClickListener());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the answer to the storage request made in openSelectedScreen is handled.
        if (requestCode != 10) {
            return;
        }
        // The result array is empty when the request was interrupted, and that case is treated as
        // a denial.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "To Create Video Invitation, Please allow Storage permission", Toast.LENGTH_LONG).show();
            return;
        }
        // The network check already passed before the request was made, so it is not repeated
        // here.
        if (!AppState.watermarkCopied) {
            copyWatermarkToStorage();
        }
        Intent intent;
        int action = this.selectedAction;
        // On this path, action 3 also resets wizardStep and the refresh flag, and isCancelled is left
        // unchanged, unlike in openSelectedScreen.
        if (action == 2) {
            intent = new Intent(this, AddDetailsActivity.class);
            AppState.wizardStep = 1;
            AppState.needsImageRefresh = Boolean.valueOf(false);
        } else if (action != 3) {
            intent = new Intent(this, MyCreativesActivity.class);
        } else {
            intent = new Intent(this, MyGalleryActivity.class);
            AppState.wizardStep = 1;
            AppState.needsImageRefresh = Boolean.valueOf(false);
        }
        startActivity(intent);
    }

    // Copies the bundled watermark image to storage once and remembers its path.
    public void copyWatermarkToStorage() {
        try {
            File file;
            // Same storage split as the image save on the crop screen: app-private files from
            // Android 10, otherwise the shared folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(getApplicationContext().getFilesDir(), "watermark.png");
            } else {
                File directory = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");
                // If the folder cannot be created, watermarkCopied stays false, so the next tile
                // tap tries again.
                if (!directory.exists() && !directory.mkdirs()) {
                    Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                file = new File(directory, "watermark.png");
            }
            // An existing file is reused as it is, and its path is still recorded below.
            if (!file.exists()) {
                InputStream inputStream = getResources().openRawResource(R.drawable.watermark);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                byte[] buffer = new byte[1024];
                try {
                    while (true) {
                        // Copies in chunks of up to 1024 bytes; read returns -1 at the end of the
                        // stream, and the loop stops at the first count that is not positive.
                        int read = inputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Marks the copy as done in static state, so later taps skip this method while the
            // flag holds.
            AppState.watermarkPath = file.getAbsolutePath();
            AppState.watermarkCopied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
