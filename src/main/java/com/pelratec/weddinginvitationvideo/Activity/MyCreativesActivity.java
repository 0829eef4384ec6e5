/*
 * Lists the saved creative images in a two-column grid, or shows an empty-state view when none
 * match. Each time the screen resumes, onResume starts a LoadCreativesTask. Its onPreExecute shows
 * a blocking loading dialog, doInBackground collects absolute paths into the shared creativePaths
 * field, and onPostExecute dismisses the dialog and hands off to showCreatives. From Android 10
 * (Q) on, the files come from the app's internal files directory; before that, from a
 * VideoInviteMaker folder on external storage. The create button opens EditorActivity, and coming
 * back from it triggers a fresh load through onResume.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.list.FileListAdapter;
import app.state.AppState;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.util.ArrayList;

public class MyCreativesActivity extends AppCompatActivity {

    public Button createButton;
    public RecyclerView creativeList;
    public Toolbar toolbar;

    public File[] files;
    /**
     * Absolute paths of every file found by the last load; written on the background thread in
     * doInBackground and read on the UI thread in onPostExecute.
     */
    public ArrayList<String> creativePaths;

    public TextView emptyView;
    /**
     * Subset of creativePaths that is shown in the grid, rebuilt from scratch on each
     * showCreatives call.
     */
    public ArrayList<String> filteredPaths;

    /**
     * Must run on the UI thread after creativePaths is set; onPostExecute calls it only when
     * creativePaths is non-empty.
     */
    public void showCreatives() {

        filteredPaths = new ArrayList<>();

        for (int i = 0; i < creativePaths.size(); i++) {

            // A substring match anywhere in the path: ".../files/abc_creative.png" is kept, while
            // ".../files/abc.jpg" is dropped.
            if (creativePaths.get(i).contains("creative.png"))
                filteredPaths.add(creativePaths.get(i));

        }

        // Zero matches shows the empty view even when creativePaths held other files.
        if (filteredPaths.size() > 0) {

            FileListAdapter adapter = new FileListAdapter(this, filteredPaths, Boolean.valueOf(true));

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

            // A new layout manager and adapter are set on every reload, replacing the previous
            // ones instead of updating them.
            this.creativeList.setLayoutManager(gridLayoutManager);

            // dividers in both orientations, added on the first fill only
            if (this.creativeList.getItemDecorationCount() == 0) {
                this.creativeList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
                this.creativeList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            }

            this.creativeList.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
            creativeList.setVisibility(View.VISIBLE);

        } else {

            emptyView.setVisibility(View.VISIBLE);
            creativeList.setVisibility(View.GONE);

        }

    }

    /**
     * Only binds views and listeners; the first load comes from onResume, which the lifecycle runs
     * right after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_creatives);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Text/Images");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        createButton = findViewById(R.id.create);
        creativeList = findViewById(R.id.creative_list);
        emptyView = findViewById(R.id.nocreatives);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyCreativesActivity.this, EditorActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the toast, so the message appears once for each time the flag
        // is set, not on every later resume.
        if (AppState.needsReset.booleanValue()) {

            AppState.needsReset = Boolean.valueOf(false);

            Toast.makeText(this, "Delete Successful", Toast.LENGTH_SHORT).show();

        }

        (new LoadCreativesTask()).execute();

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
     * the loadingDialog field carries the dialog from the first step to the last.
     */
    public class LoadCreativesTask extends AsyncTask<Void, AlertDialog, Void> {

        public AlertDialog loadingDialog;

        public LoadCreativesTask() {
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();

            AlertDialog.Builder builder = new AlertDialog.Builder(MyCreativesActivity.this);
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

                // From Q on, fileList() returns bare names in the app-private directory, so each
                // name is resolved against getFilesDir() to build an absolute path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    from = 0;

                    String[] list = getApplicationContext().fileList();

                    // When the directory holds no files, creativePaths is not reassigned and keeps
                    // whatever the previous load left.
                    if (list != null && list.length > 0) {

                        creativePaths = new ArrayList<>();

                        while (from < list.length) {

                            File file = new File(getApplicationContext().getFilesDir(), list[from]);
                            creativePaths.add(file.getAbsolutePath());
                            from++;

                        }

                    }

                } else {

                    from = 0;

                    File appDirectory = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");

                    // Before Q, the external folder is read only if it exists as a directory;
                    // otherwise creativePaths is also left as it was.
                    if (appDirectory.isDirectory()) {

                        files = appDirectory.listFiles();
                        creativePaths = new ArrayList<>();

                        if (files.length > 0) {

                            while (from < files.length) {

                                creativePaths.add(files[from].getAbsolutePath());
                                from++;

                            }

                        }

                    }

                }

            } catch (Exception e) {

                // A listing failure is printed and swallowed, so onPostExecute still runs with
                // whatever paths were gathered.
                e.printStackTrace();

            }

            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            super.onPostExecute(param);

            try {

                // The dialog is dismissed first so it closes even if the code below throws into
                // the catch.
                loadingDialog.dismiss();

                if (creativePaths.size() > 0) {

                    showCreatives();

                } else {

                    emptyView.setVisibility(View.VISIBLE);
                    creativeList.setVisibility(View.GONE);

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

}
