/*
 * Handles a tap on a FileListAdapter row, using the adapter's animate flag to decide what the tap
 * does. With animate set, it opens FullScreenActivity on the file at the tapped position and
 * passes fromMyfiles as "yes". Otherwise it assigns the file to the current banner slot and closes
 * the screen. Any exception, including a failed bitmap decode, is printed and the tap does nothing
 * further.
 */
package app.gallery.list;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.state.AppState;

import com.pelratec.weddinginvitationvideo.Activity.FullScreenActivity;

import java.io.File;

public class FileItemClickListener implements View.OnClickListener {

    /**
     * The adapter is kept so that the path list, context and flag are read at click time.
     */
    public final FileListAdapter adapter;
    /**
     * Fixed when the row is bound, and used as the index into adapter.paths.
     */
    public final int position;

    public FileItemClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            if (adapter.animate) {
                Intent intent = new Intent(adapter.context, FullScreenActivity.class);
                // The extras go out under the keys "path" and "fromMyfiles". The second key always
                // carries the string "yes" from this listener.
                intent.putExtra("path", adapter.paths.get(position));
                intent.putExtra("fromMyfiles", "yes");
                adapter.context.startActivity(intent);
            } else {
                // Otherwise the file fills AppState.selectedSlot (1 to 6). Its absolute path goes
                // into that slot's field, bannerOnePath to bannerSixPath, and its decoded bitmap into
                // bannerOne to bannerSix. The screen then finishes
                // even when the slot is outside 1 to 6 and nothing is stored.
                File file = new File(adapter.paths.get(position));
                Uri uri;
                // getBitmap reads the whole image through the content resolver. If it throws, the
                // path field may already be set, but the finish below is skipped.
                if (AppState.selectedSlot == 1) {
                    AppState.bannerOnePath = file.getAbsolutePath();
                    uri = Uri.fromFile(file);
                    AppState.bannerOne = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), uri);
                } else if (AppState.selectedSlot == 2) {
                    AppState.bannerTwoPath = file.getAbsolutePath();
                    uri = Uri.fromFile(file);
                    AppState.bannerTwo = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), uri);
                } else if (AppState.selectedSlot == 3) {
                    AppState.bannerThreePath = file.getAbsolutePath();
                    uri = Uri.fromFile(file);
                    AppState.bannerThree = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), uri);
                } else if (AppState.selectedSlot == 4) {
                    AppState.bannerFourPath = file.getAbsolutePath();
                    uri = Uri.fromFile(file);
                    AppState.bannerFour = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), uri);
                } else if (AppState.selectedSlot == 5) {
                    AppState.bannerFivePath = file.getAbsolutePath();
                    uri = Uri.fromFile(file);
                    AppState.bannerFive = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), uri);
                } else if (AppState.selectedSlot == 6) {
                    AppState.bannerSixPath = file.getAbsolutePath();
                    uri = Uri.fromFile(file);
                    AppState.bannerSix = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), uri);
                }
                ((Activity) adapter.context).finish();
            }

        } catch (Exception e) {
            // Errors are printed only, and the screen stays as it was.
            e.printStackTrace();
        }
    }

}
