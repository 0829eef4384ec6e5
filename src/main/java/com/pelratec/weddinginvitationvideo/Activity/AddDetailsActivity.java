/*
 * Runs a four-step editing wizard whose inputs and current step live in the static AppState, so
 * they outlast this activity. onCreate resets that state unless needsImageRefresh is set, shows
 * the first fragment and wires up Next and Prev. Next checks the current step's input, shows a
 * toast when it is missing, and otherwise swaps fragments. Step 2 advances only through a posted
 * AudioPathRunnable, either directly or from onCropSucceeded. Step 3 first copies the chosen raw
 * video with copyVideoToStorage, and step 4 runs ProcessMediaTask, which calls
 * PhotoLayoutFragment.saveLayers off the main thread and opens CreateVideoActivity on success.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.c.b.b.a.f_2;
import c.c.b.b.a.h_2;

import app.dialogs.AddDetailsDismissListener;
import app.dialogs.AddDetailsExitListener;
import app.invite.editor.AddDetailOneFragment;
import app.invite.editor.AudioCropFragment;
import app.invite.editor.PhotoLayoutFragment;
import app.state.AppState;

import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * AppState.wizardStep runs from 1 to 4. Each step swaps one fragment into containerLayout:
 * AddDetailOneFragment, AudioCropFragment, BannerListFragment, then PhotoLayoutFragment.
 */
public class AddDetailsActivity extends AppCompatActivity implements AudioCropFragment.AudioCropListener {
    /**
     * Set false in onCreate and again once reported; when true after a failed ProcessMediaTask,
     * onPostExecute shows the start/end duration message instead of the frame message.
     */
    public static boolean durationError = false;
    public LinearLayout buttonLayout;
    /**
     * The step fragments are created lazily and then kept, so Prev shows the same instance that
     * was left rather than a new one.
     */
    public Fragment templateFragment;
    public Button nextButton;
    /**
     * Created in ProcessMediaTask.onPreExecute and dismissed in onPostExecute.
     */
    public AlertDialog progressDialog;
    public Fragment topImageFragment;
    public Button prevButton;
    public Fragment audioCropFragment;
    public Fragment photoLayoutFragment;
    public h_2 adView;
    public FrameLayout adContainer;
    public LinearLayout containerLayout;

    /**
     * Sizes the container from the screen width in density-independent units, then makes the
     * wizard and button rows visible before calling adView.b with the request. For example, 1080
     * px wide at density 3.0 gives adWidth 360, which goes to f_2.a; the height from adSize.b
     * becomes adContainer's minimum height.
     */
    public final void setupAdBanner() {
        c.c.b.b.a.e_2.a_2 requestBuilder = new c.c.b.b.a.e_2.a_2();
        c.c.b.b.a.e_2 adRequest = new c.c.b.b.a.e_2(requestBuilder);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        f_2 adSize = f_2.a(this, adWidth);
        int height = adSize.b(this);
        adContainer.setMinimumHeight(height);


        adView.setAdSize(adSize);
        containerLayout.setVisibility(View.VISIBLE);

        buttonLayout.setVisibility(View.VISIBLE);
        adView.b(adRequest);
    }

    @Override
    public void onBackPressed() {
        // A pending cancel skips the prompt: the flag is cleared and the activity just finishes.
        if (AppState.isCancelled) {
            AppState.isCancelled = false;
            finish();
            return;
        }
        // Once a top image is chosen, leaving asks first; the Yes and No outcomes are handled by
        // the two listener objects, which receive this activity and the dialog.
        if (AppState.bannerOne != null) {
            AlertDialog exitDialog = new AlertDialog.Builder(this).create();
            exitDialog.setMessage("Data will be cleared. Continue?");
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);

            exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new AddDetailsExitListener(this, exitDialog));
            exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new AddDetailsDismissListener(this, exitDialog));
            exitDialog.show();
            return;
        }
        // With no top image chosen, default back handling applies.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_details);
        containerLayout = findViewById(R.id.containerLayout);
        buttonLayout = findViewById(R.id.buttonlayout);
        // Any failure while setting up adView is only logged, so the wizard below still starts.
        try {
            adContainer = findViewById(R.id.ad_view_container);
            adView = new h_2(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adContainer.addView(adView);
            setupAdBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // needsImageRefresh is set true by Prev from step 2 and false on leaving step 1. While it
        // is false, every earlier selection is wiped: paths, crop range, the duration back to 15 s
        // in fifteen-second mode, selectedPosition to 1001, and each cached bitmap is recycled and
        // nulled.
        if (!AppState.needsImageRefresh) {
            AppState.bannerOnePath = null;
            AppState.bannerTwoPath = null;
            AppState.bannerThreePath = null;
            AppState.bannerFourPath = null;
            AppState.bannerFivePath = null;
            AppState.bannerSixPath = null;
            AppState.templateImageRes = 0;
            AppState.templateVideoPath = null;
            AppState.audioName = null;
            AppState.audioPath = null;
            AppState.cropStartSeconds = 0;
            AppState.cropEndSeconds = 0;
            AppState.tempFile = null;
            AppState.selectedPosition = 1001;
            AppState.templateVideoRes = 0;
            AppState.isLoaded = true;
            AppState.isFifteenSecondDuration = true;
            AppState.durationSeconds = 15;
            AppState.durationChanged = false;
            // An exception while recycling is logged and skips the releases after it.
            try {
                if (AppState.bannerOne != null) {
                    AppState.bannerOne.recycle();
                    AppState.bannerOne = null;
                }
                if (AppState.bannerTwo != null) {
                    AppState.bannerTwo.recycle();
                    AppState.bannerTwo = null;
                }
                if (AppState.bannerThree != null) {
                    AppState.bannerThree.recycle();
                    AppState.bannerThree = null;
                }
                if (AppState.bannerFour != null) {
                    AppState.bannerFour.recycle();
                    AppState.bannerFour = null;
                }
                if (AppState.bannerFive != null) {
                    AppState.bannerFive.recycle();
                    AppState.bannerFive = null;
                }
                if (AppState.bannerSix != null) {
                    AppState.bannerSix.recycle();
                    AppState.bannerSix = null;
                }
                if (AppState.overlayBitmap != null) {
                    AppState.overlayBitmap.recycle();
                    AppState.overlayBitmap = null;
                }
                if (AppState.maskBitmap != null) {
                    AppState.maskBitmap.recycle();
                    AppState.maskBitmap = null;
                }
                if (AppState.backdropBitmap != null) {
                    AppState.backdropBitmap.recycle();
                    AppState.backdropBitmap = null;
                }
                if (AppState.stickerBitmap != null) {
                    AppState.stickerBitmap.recycle();
                    AppState.stickerBitmap = null;
                }
                if (AppState.iconBitmap != null) {
                    AppState.iconBitmap.recycle();
                    AppState.iconBitmap = null;
                }
                if (AppState.watermarkBitmap != null) {
                    AppState.watermarkBitmap.recycle();
                    AppState.watermarkBitmap = null;
                }
                // The templates list is emptied in place; a null list stays null.
                if (AppState.templates != null && AppState.templates.size() > 0) {
                    AppState.templates.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The wizard always restarts at step 1, even when earlier selections were kept.
        AppState.wizardStep = 1;
        this.prevButton = (Button) findViewById(R.id.prev);
        this.prevButton.setVisibility(View.INVISIBLE);
        this.nextButton = (Button) findViewById(R.id.next);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        this.topImageFragment = new AddDetailOneFragment();
        ft.replace(R.id.containerLayout, this.topImageFragment);
        ft.commit();
        updatePrevButton();
        durationError = false;
        // Each branch either advances and returns, or assigns toast, which is shown once at the
        // end of the handler.
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Toast toast;
                    if (AppState.wizardStep == 1) {
                        if (AppState.bannerOne == null) {
                            Toast.makeText(AddDetailsActivity.this, "Please select Top Image", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AppState.wizardStep++;
                        // Leaving step 1 clears needsImageRefresh, so a later onCreate of this
                        // activity resets AppState again.
                        AppState.needsImageRefresh = Boolean.valueOf(false);
                        if (AddDetailsActivity.this.audioCropFragment == null) {
                            AddDetailsActivity.this.audioCropFragment = new AudioCropFragment();
                        }
                        // Keeps durationSeconds in line with the chosen mode. In fifteen-second
                        // mode 20 becomes 15; otherwise 15 becomes 20. Either switch sets
                        // durationChanged, and any other value is left unchanged.
                        if (AppState.isFifteenSecondDuration) {
                            if (AppState.durationSeconds == 20) {
                                AppState.durationSeconds = 15;
                                AppState.durationChanged = true;
                            }
                        } else if (AppState.durationSeconds == 15) {
                            AppState.durationSeconds = 20;
                            AppState.durationChanged = true;
                        }
                        FragmentManager fm = AddDetailsActivity.this.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.containerLayout, AddDetailsActivity.this.audioCropFragment);
                        ft.commit();
                        AddDetailsActivity.this.updatePrevButton();
                        return;
                    } else if (AppState.wizardStep == 2) {
                        if (AppState.audioName != null) {
                            if (AppState.audioPath != null) {
                                try {
                                    // new Handler() on the main thread posts to its queue, so the
                                    // step change runs after this click handler returns.
                                    new Handler().post(new AudioPathRunnable(AddDetailsActivity.this, AppState.audioPath));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            } else if (AppState.cropStartSeconds != 0 || AppState.cropEndSeconds != 0) {
                                if (AppState.isFifteenSecondDuration) {
                                    if (AppState.cropEndSeconds - AppState.cropStartSeconds == 15) {
                                        // cropAudio is static; the advance then comes only through
                                        // onCropSucceeded posting AudioPathRunnable.
                                        AudioCropFragment.cropAudio();
                                        return;
                                    }
                                    toast = Toast.makeText(AddDetailsActivity.this, "Please Select 15 Sec Duration", Toast.LENGTH_SHORT);
                                } else if (AppState.cropEndSeconds - AppState.cropStartSeconds == 20) {
                                    AudioCropFragment.cropAudio();
                                    return;
                                } else {
                                    toast = Toast.makeText(AddDetailsActivity.this, "Please Select 20 Sec Duration", Toast.LENGTH_SHORT);
                                }
                            } else {
                                toast = Toast.makeText(AddDetailsActivity.this, "Please Select 10 Sec Duration", Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast = Toast.makeText(AddDetailsActivity.this, "Please upload audio file", Toast.LENGTH_SHORT);
                        }
                    } else if (AppState.wizardStep == 3) {
                        // templateVideoRes holds the chosen raw resource id; 0 means nothing has been
                        // picked yet.
                        if (AppState.templateVideoRes == 0) {
                            toast = Toast.makeText(AddDetailsActivity.this, "Please Select Video File", Toast.LENGTH_SHORT);
                        } else {
                            // A failed copy keeps the wizard at step three.
                            if (!AddDetailsActivity.this.copyVideoToStorage()) {
                                return;
                            }
                            AppState.wizardStep++;
                            // Prev from step 4 goes to templateFragment, so this fragment is kept
                            // and reused on a later return.
                            if (AddDetailsActivity.this.photoLayoutFragment == null) {
                                AddDetailsActivity.this.photoLayoutFragment = new PhotoLayoutFragment();
                            }
                            FragmentManager fm = AddDetailsActivity.this.getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.containerLayout, AddDetailsActivity.this.photoLayoutFragment);
                            ft.commit();
                            // updatePrevButton is not needed here, since Prev has been visible
                            // since step 2.
                            return;
                        }
                    } else if (AppState.wizardStep != 4) {
                        return;
                    } else {
                        // Step 4 needs at least one template; with none, the click is silently
                        // ignored.
                        if (AppState.templates != null && AppState.templates.size() > 0) {
                            AppState.templates.size();
                            new AddDetailsActivity.ProcessMediaTask().execute(new Void[0]);
                            return;
                        }
                        return;
                    }
                    // Reached only by the branches that assigned toast, so it is never null here.
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Moves back one step and shows the kept fragment for it. Only the step-2 branch calls
        // updatePrevButton, because only landing on step 1 hides Prev; at step 1 the click does
        // nothing.
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppState.wizardStep == 4) {
                        AppState.wizardStep--;
                        FragmentManager fm = AddDetailsActivity.this.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.containerLayout, AddDetailsActivity.this.templateFragment);
                        ft.commit();
                    } else if (AppState.wizardStep == 3) {
                        AppState.wizardStep--;
                        FragmentManager fm = AddDetailsActivity.this.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.containerLayout, AddDetailsActivity.this.audioCropFragment);
                        ft.commit();
                    } else if (AppState.wizardStep == 2) {
                        // Returning to step 1 keeps the selections even if onCreate runs again,
                        // until step 1 is left.
                        AppState.needsImageRefresh = Boolean.valueOf(true);
                        AppState.wizardStep--;
                        FragmentManager fm = AddDetailsActivity.this.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.containerLayout, AddDetailsActivity.this.topImageFragment);
                        ft.commit();
                        AddDetailsActivity.this.updatePrevButton();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the raw video resource in templateVideoRes to videoone.mp4, replacing any older copy.
     * On Android 10 (Q) and above the file goes in the app's files directory; below that it goes
     * in a VideoInviteMaker folder on external storage, which is created if missing. Returns
     * false, with a toast, when the folder or the output stream cannot be created.
     */
    public boolean copyVideoToStorage() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppState.tempFile = new File(getApplicationContext().getFilesDir(), "videoone.mp4");
            } else {
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");
                if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
                    return false;
                }
                AppState.tempFile = new File(mediaStorageDir, "videoone.mp4");
            }
            if (AppState.tempFile.exists()) {
                AppState.tempFile.delete();
            }
            // templateVideoRes is used as a raw resource id, so step 3 must have set it to a valid one.
            InputStream in = getResources().openRawResource(AppState.templateVideoRes);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(AppState.tempFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                in.close();
                Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buff = new byte[1024];
            try {
                for (int read = in.read(buff); read > 0; read = in.read(buff)) {
                    out.write(buff, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only reached after the copy attempt; templateVideoPath then carries the copied file's
            // path.
            AppState.templateVideoPath = AppState.tempFile.getAbsolutePath();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Prev is hidden only at step 1 and visible at every later step.
     */
    public void updatePrevButton() {
        if (AppState.wizardStep == 1) {
            this.prevButton.setVisibility(View.INVISIBLE);
        } else {
            this.prevButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCropSucceeded(String outPath) {
        try {
            new Handler().post(new AudioPathRunnable(this, outPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCropFailed() {
        Toast.makeText(this, "Audio Crop Failed! Please try again", Toast.LENGTH_SHORT).show();
    }

    /**
     * As an inner class, the task reaches the activity's progressDialog. onPreExecute and
     * onPostExecute run on the main thread, while saveLayers runs in doInBackground on a worker
     * thread.
     */
    public class ProcessMediaTask extends AsyncTask<Void, Void, Boolean> {
        ProcessMediaTask() {
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            try {
                // An exception from saveLayers counts as failure and goes through the same
                // messages.
                return PhotoLayoutFragment.saveLayers();
            } catch (Exception e) {
                return Boolean.valueOf(false);
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (AddDetailsActivity.this.progressDialog != null) {
                AddDetailsActivity.this.progressDialog.dismiss();
            }
            // On success, the activity finishes either way; only when isCancelled is unset does it
            // open CreateVideoActivity first. On failure, a toast is shown and the wizard stays at
            // step 4.
            if (result) {
                if (AppState.isCancelled) {
                    AppState.isCancelled = false;
                } else {
                    AddDetailsActivity.this.startActivity(new Intent(AddDetailsActivity.this, CreateVideoActivity.class));
                    AddDetailsActivity.this.finish();
                    return;
                }
            } else if (AddDetailsActivity.durationError) {
                AddDetailsActivity.durationError = false;
                Toast.makeText(AddDetailsActivity.this, "End duration must be greater than Start duration.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Toast.makeText(AddDetailsActivity.this, "Please move top images inside background image frame!", Toast.LENGTH_SHORT).show();
                return;
            }
            AddDetailsActivity.this.finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(AddDetailsActivity.this);

            builder.setCancelable(false);
            // Not cancelable, so the back button cannot dismiss the wait dialog while the task
            // runs.
            builder.setView(R.layout.layout_please_wait_new);
            AddDetailsActivity.this.progressDialog = builder.create();
            AddDetailsActivity.this.progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // adView is still null if setting it up in onCreate threw first, so each lifecycle hook
        // checks it.
        if (adView != null) adView.a();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.c();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.d();
    }
}
