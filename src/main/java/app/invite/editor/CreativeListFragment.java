/*
 * Shows saved creatives in a two-column grid. On creation it starts LoadCreativesTask, which shows
 * a loading dialog that cannot be cancelled and collects every file path from the app's storage on
 * a background thread. Back on the main thread, the task dismisses the dialog and hands the list
 * to showCreatives, which keeps paths containing "creative.png". If nothing is found or nothing
 * matches, the empty layout replaces the list.
 */
package app.invite.editor;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.list.FileListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.util.ArrayList;

public class CreativeListFragment extends Fragment {
    /**
     * allFilePaths is written by doInBackground and read in onPostExecute. It stays null when no
     * files are found on Android 10 and above.
     */
    public ArrayList<String> allFilePaths, creativePaths;
    public RecyclerView creativesView;
    public File storedFiles[];
    public LinearLayout emptyLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creatives, container, false);
        creativesView = view.findViewById(R.id.creative_list);
        emptyLayout = view.findViewById(R.id.nocreativeslayout);
        new LoadCreativesTask().execute();
        return view;
    }

    public void showCreatives() {
        creativePaths = new ArrayList<>();
        for (int i = 0; i < allFilePaths.size(); i++) {
            // This is a substring match, so any path containing creative.png counts. For files
            // a_creative.png and audio.mp3, one item is shown.
            if (allFilePaths.get(i).contains("creative.png")) {
                creativePaths.add(allFilePaths.get(i));
            }
        }
        if (creativePaths.size() > 0) {
            FileListAdapter adapter = new FileListAdapter(getActivity(), creativePaths, false);
            // Two items per row.
            creativesView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            creativesView.setAdapter(adapter);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            creativesView.setVisibility(View.GONE);
        }
    }

    public class LoadCreativesTask extends AsyncTask<Void, Void, Void> {
        public AlertDialog loadingDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder dialogBuilder = new AlertDialog
                    .Builder(getActivity());
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(R.layout.layout_loading_dialog);
            loadingDialog = dialogBuilder.create();
            loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            File dir;
            try {
                // For each Android version, this is the same place AudioCropFragment writes its
                // audio files to.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10 and above: app-private files directory
                    String[] files = getActivity().fileList();
                    if (files != null && files.length > 0) {
                        allFilePaths = new ArrayList<>();
                        for (int i = 0; i < files.length; i++) {
                            File file = new File(getActivity().getFilesDir(), files[i]);
                            allFilePaths.add(file.getAbsolutePath());
                        }
                    }
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");
                    // A missing folder leaves allFilePaths null, which onPostExecute treats as
                    // empty.
                    if (dir.isDirectory()) {
                        storedFiles = dir.listFiles();
                        allFilePaths = new ArrayList<>();
                        if (storedFiles.length > 0) {
                            for (int i = 0; i < storedFiles.length; i++) {
                                allFilePaths.add(storedFiles[i].getAbsolutePath());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismissed before anything else, so the dialog still closes if a later step
                // throws into the catch below.
                loadingDialog.dismiss();
                // Both null and an empty list show the empty layout. showCreatives does the same
                // when no path matches.
                if (allFilePaths != null && allFilePaths.size() > 0) {
                    showCreatives();
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    creativesView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
