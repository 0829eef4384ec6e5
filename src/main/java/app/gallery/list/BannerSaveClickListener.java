/*
 * Handles taps on BannerGridAdapter images. In template mode it records the tapped banner's index
 * and its video and image resources in AppState, then rebinds the grid so the marker moves. In
 * video mode it copies the banner's raw image resource into a PNG file named after
 * AppState.selectedSlot. For slots 1 to 6 it then stores that file's path and a decoded bitmap in
 * the matching bannerXxx fields, and finishes the hosting activity. The adapter's context must be
 * an Activity for that finish cast to succeed.
 */
package app.gallery.list;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import app.state.AppState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BannerSaveClickListener implements View.OnClickListener {
    public final BannerGridAdapter adapter;
    public final int position;

    public BannerSaveClickListener(BannerGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            if (!adapter.showVideos) {
                // These are set before notifyDataSetChanged because the rebind reads
                // selectedPosition to choose which row shows the marker.
                AppState.selectedPosition = position;
                AppState.templateVideoRes = adapter.banners.get(position).videoRes;
                AppState.templateImageRes = adapter.banners.get(position).imageRes;
                adapter.notifyDataSetChanged();
            } else {
                try {
                    String fName;
                    // Slot 0 gives the name "backgroundbanner", and slot 3 gives
                    // "backgroundbanner3". This gives each slot its own file, for example
                    // backgroundbanner3.png.
                    if (AppState.selectedSlot == 0) {
                        fName = "backgroundbanner";
                    } else {
                        fName = "backgroundbanner" + AppState.selectedSlot;
                    }

                    File imageFile;
                    // On API 29 (Q) and later the file goes in the app's private files directory.
                    // Older versions use a VideoInviteMaker folder under external storage, which
                    // is created if it is missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        imageFile = new File(adapter.context.getFilesDir(), fName + ".png");
                    } else {
                        File folder = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");
                        if (!folder.exists()) {
                            if (!folder.mkdirs()) {
                                // If the folder cannot be created, a toast is shown and the method
                                // returns. No file is written, no slot field is set and the
                                // activity stays open.
                                Toast.makeText(adapter.context, "Failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        imageFile = new File(folder, fName + ".png");
                    }

                    // The existing file is deleted first so that the copy below writes a fresh
                    // file for this slot.
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    // Copies the raw resource in 1024-byte chunks. The condition is checked again
                    // after each attempt, so the copy repeats while the file is still absent.
                    while (!imageFile.exists()) {
                        InputStream in = adapter.context.getResources().openRawResource(adapter.banners.get(position).imageRes);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(imageFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        byte[] buff = new byte[1024];
                        int len;
                        try {
                            // read returns -1 at the end of the stream, so the test against 0 ends
                            // the loop there.
                            while ((len = in.read(buff)) > 0) {
                                out.write(buff, 0, len);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closing in finally releases both streams even after a write error.
                            try {
                                in.close();
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Uri myUri;
                    // The slot gets the file's absolute path and a bitmap decoded through
                    // MediaStore from a file Uri. A slot outside 1 to 6 leaves every banner field
                    // unchanged, but the activity still finishes.
                    if (AppState.selectedSlot == 1) {
                        AppState.bannerOnePath = imageFile.getAbsolutePath();
                        myUri = Uri.fromFile(imageFile);
                        AppState.bannerOne = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), myUri);
                    } else if (AppState.selectedSlot == 2) {
                        AppState.bannerTwoPath = imageFile.getAbsolutePath();
                        myUri = Uri.fromFile(imageFile);
                        AppState.bannerTwo = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), myUri);
                    } else if (AppState.selectedSlot == 3) {
                        AppState.bannerThreePath = imageFile.getAbsolutePath();
                        myUri = Uri.fromFile(imageFile);
                        AppState.bannerThree = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), myUri);
                    } else if (AppState.selectedSlot == 4) {
                        AppState.bannerFourPath = imageFile.getAbsolutePath();
                        myUri = Uri.fromFile(imageFile);
                        AppState.bannerFour = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), myUri);
                    } else if (AppState.selectedSlot == 5) {
                        AppState.bannerFivePath = imageFile.getAbsolutePath();
                        myUri = Uri.fromFile(imageFile);
                        AppState.bannerFive = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), myUri);
                    } else if (AppState.selectedSlot == 6) {
                        AppState.bannerSixPath = imageFile.getAbsolutePath();
                        myUri = Uri.fromFile(imageFile);
                        AppState.bannerSix = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), myUri);
                    }
                    ((Activity) adapter.context).finish();
                } catch (Exception e) {
                    // A failure anywhere in the copy or decode is printed and swallowed. If it
                    // happens before the finish call, the activity stays open.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
