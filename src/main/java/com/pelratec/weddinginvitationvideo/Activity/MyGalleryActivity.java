/*
 * Shows the app's saved images in a two-column grid, or an error text when the storage folder
 * yields no files. A LoadImagesTask is started from onCreate and again on every onResume. It shows
 * a non-cancelable loading dialog, then gathers absolute file paths into the shared imagePaths
 * field off the UI thread. Finally it dismisses the dialog and calls showImages. From Android 10
 * (Q) on, the paths come from the app's internal files directory; before that, from a
 * VideoInviteMaker folder on external storage. showImages gives BannerListAdapter both the full
 * path list and its .jpg subset.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.list.BannerListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.util.ArrayList;

public class MyGalleryActivity extends AppCompatActivity {

    public RecyclerView imageList;
    public Toolbar toolbar;

    public File[] files;
    /**
     * Every file path from the last load; written in doInBackground and read on the UI thread in
     * onPostExecute and showImages.
     */
    public ArrayList<String> imagePaths;

    public TextView errorText;
    public ArrayList<String> filteredPaths;

    public void showImages() {

        filteredPaths = new ArrayList<>();

        for (int i = 0; i < imagePaths.size(); i++) {

            // A substring test anywhere in the path: for ".../a.mp4" and ".../a.jpg",
            // filteredPaths holds only the second, while imagePaths still holds both.
            if (imagePaths.get(i).contains(".jpg"))
                filteredPaths.add(imagePaths.get(i));

        }

        // The adapter receives the unfiltered list alongside the .jpg-only one; a new adapter
        // replaces the old one on every reload.
        BannerListAdapter bannerListAdapter = new BannerListAdapter(this, null, imagePaths, filteredPaths, Boolean.valueOf(true), null);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        imageList.setLayoutManager(gridLayoutManager);
        imageList.setAdapter(bannerListAdapter);
        errorText.setVisibility(View.GONE);
        imageList.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_gallery);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("My Gallery");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imageList = findViewById(R.id.all_images);
        errorText = findViewById(R.id.error_text);

        (new LoadImagesTask()).execute();

    }

    /**
     * Reloading here refreshes the grid each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        (new LoadImagesTask()).execute();

    }

    public class LoadImagesTask extends AsyncTask<Void, AlertDialog, Void> {

        public AlertDialog loadingDialog;

        public LoadImagesTask() {
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();

            AlertDialog.Builder builder = new AlertDialog.Builder(MyGalleryActivity.this);
            // the loading dialog can't be cancelled by the user
            builder.setCancelable(false);
            builder.setView(R.layout.layout_loading_dialog);
            loadingDialog = builder.create();
            loadingDialog.show();

        }

        @Override
        public Void doInBackground(Void... param) {

            int from;

            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    from = 0;

                    String[] list = getApplicationContext().fileList();
                    // imagePaths is replaced with an empty list before the directory is read, so
                    // an empty folder yields size 0 and onPostExecute shows errorText.
                    imagePaths = new ArrayList<>();

                    if (list != null && list.length > 0) {

                        while (from < list.length) {

                            File file = new File(getApplicationContext().getFilesDir(), list[from]);
                            imagePaths.add(file.getAbsolutePath());
                            from++;

                        }

                    }

                } else {

                    from = 0;

                    File appDirectory = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");

                    imagePaths = new ArrayList<>();

                    if (appDirectory.isDirectory()) {

                        // File.listFiles guarantees no order, so the grid order follows whatever
                        // the file system returns.
                        files = appDirectory.listFiles();

                        if (files.length > 0) {

                            while (from < files.length) {

                                imagePaths.add(files[from].getAbsolutePath());
                                from++;

                            }

                        }

                    }

                }

            } catch (Exception e) {

                // Failures are only printed; the task still completes, and onPostExecute works
                // with whatever list exists.
                e.printStackTrace();

            }

            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            super.onPostExecute(param);

            try {

                // Dismissing first ensures the dialog closes even if the code below throws into
                // the catch.
                loadingDialog.dismiss();

                if (imagePaths.size() > 0) {

                    showImages();

                } else {

                    errorText.setVisibility(View.VISIBLE);
                    imageList.setVisibility(View.GONE);

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

}
