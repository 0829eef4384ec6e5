/*
 * Lets the user crop an image, whose path arrives in the intent, in one of two tabs, then saves
 * the result as a new PNG and deletes the source file. CropPagerAdapter gives the ViewPager a
 * horizontal and a vertical crop fragment. Each fragment reports back through a CropResultListener
 * callback, which stores the bitmap in croppedBitmap and starts a SaveBitmapTask. The task shows a
 * blocking loading dialog, runs saveBitmap off the main thread, and back on the main thread either
 * shows an error toast or deletes the source file and finishes the activity. croppedBitmap must be
 * set before the task starts, as both callbacks do.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.invite.editor.HorizontalCropFragment;
import app.fragments.VerticalCropFragment;

import com.google.android.material.tabs.TabLayout;
import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ImageCropActivity extends AppCompatActivity implements HorizontalCropFragment.CropResultListener, VerticalCropFragment.CropResultListener {

    public Toolbar toolbar;

    public ViewPager viewPager;

    public TabLayout tabLayout;

    public Button cropButton;

    /**
     * Bitmap to save; set by the crop callbacks just before a SaveBitmapTask starts, and read by
     * saveBitmap on the background thread.
     */
    public Bitmap croppedBitmap;

    /**
     * Source image from the intent's "path" extra; it is deleted after a successful save.
     */
    public File imageFile;

    public HorizontalCropFragment horizontalCropFragment;

    public VerticalCropFragment verticalCropFragment;

    /**
     * There is one cached fragment per tab, held in the activity fields, so asking for the same
     * position again returns the same instance. The count of 2 must match the positions handled in
     * getItem and the titles in getPageTitle. Any other position gives null.
     */
    public class CropPagerAdapter extends FragmentPagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        public CropPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "HORIZONTAL CROP" : "VERTICAL CROP";
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                try {
                    if (ImageCropActivity.this.horizontalCropFragment == null) {
                        ImageCropActivity.this.horizontalCropFragment = new HorizontalCropFragment();
                    }
                    return ImageCropActivity.this.horizontalCropFragment;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (position == 1) {
                try {
                    if (ImageCropActivity.this.verticalCropFragment == null) {
                        ImageCropActivity.this.verticalCropFragment = new VerticalCropFragment();
                    }
                    return ImageCropActivity.this.verticalCropFragment;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View view) {
            ImageCropActivity.this.onBackPressed();
        }
    }

    @Override
    public void onBitmapCropped(Bitmap bitmap) {
        this.croppedBitmap = bitmap;
        // Both callbacks do the same thing, so cropping and updating each save a new file and
        // close this screen on success.
        new SaveBitmapTask().execute(new Void[0]);
    }

    @Override
    public void onBitmapUpdated(Bitmap bitmap) {
        this.croppedBitmap = bitmap;
        new SaveBitmapTask().execute(new Void[0]);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_crop);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Crop Image");
        this.toolbar.setNavigationOnClickListener(new BackClickListener());
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.cropButton = (Button) findViewById(R.id.crop);
        // The "path" extra must be present, since new File(null) throws NullPointerException and
        // nothing here catches it.
        this.imageFile = new File(getIntent().getStringExtra("path"));
        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", this.imageFile);
        this.viewPager.setAdapter(new CropPagerAdapter(getSupportFragmentManager()));
    }

    public class SaveBitmapTask extends AsyncTask<Void, Integer, String> {

        /**
         * Created in onPreExecute and dismissed on both outcomes in onPostExecute. It is not
         * cancelable, so it blocks the screen while the file is written.
         */
        public AlertDialog loadingDialog;

        @Override
        public String doInBackground(Void... params) {
            return ImageCropActivity.saveBitmap(ImageCropActivity.this);
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            // A null path means saveBitmap failed; the source file is kept and the activity stays
            // open so the user can try again.
            if (path == null) {
                Toast.makeText(ImageCropActivity.this, "Error occured! Please try again", Toast.LENGTH_SHORT).show();
                this.loadingDialog.dismiss();
                return;
            }
            try {
                // Deletion errors are only printed, and the activity finishes either way.
                if (ImageCropActivity.this.imageFile.exists()) {
                    ImageCropActivity.this.imageFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.loadingDialog.dismiss();
            ImageCropActivity.this.finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(ImageCropActivity.this);
            builder.setCancelable(false);
            builder.setView(R.layout.layout_loading_dialog);
            this.loadingDialog = builder.create();
            this.loadingDialog.show();
        }
    }

    // Writes the cropped bitmap to a new PNG file and returns its path, or null on failure.
    public static String saveBitmap(ImageCropActivity activity) {
        File file;
        String path;
        // The two-digit suffix, from 10 to 99, goes after the timestamp so that two saves in the
        // same second usually get different names; for example, a suffix of 47 makes the name end
        // in "47creative.png".
        int suffix = new Random().nextInt(90) + 10;
        try {
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + suffix + "creative.png";
            // From Android 10 (API 29) the file goes in app-private storage, which needs no
            // storage permission. Older versions write to a folder on shared external storage and
            // create that folder if it is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(activity.getApplicationContext().getFilesDir(), fileName);
            } else {
                File directory = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");
                // If the folder neither exists nor can be created, file stays null and the method
                // returns null.
                if (directory.exists() || directory.mkdirs()) {
                    file = new File(directory.getPath() + File.separator + fileName);
                } else {
                    file = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        if (file == null) {
            Log.e("Error", "Error creating File");
            return null;
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 90 does not change the output.
            activity.croppedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.close();
            path = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            StringBuilder message = new StringBuilder("File not found: ");
            message.append(e.getMessage());
            Log.d("error", message.toString());
            path = null;
        } catch (IOException e) {
            StringBuilder message = new StringBuilder("Error accessing file: ");
            message.append(e.getMessage());
            Log.d("error", message.toString());
            path = null;
        }
        return path;
    }
}
