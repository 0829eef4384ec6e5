/*
 * Handles taps in BannerListAdapter. In video mode it looks for the video whose path equals the
 * tapped thumbnail path with ".jpg" changed to ".mp4". If found, it opens MyGalleryDetailActivity
 * with both paths. If no video matches, it shows a toast and deletes the thumbnail, finishing the
 * activity only when that file existed. In template mode it records the banner selection in
 * AppState and rebinds the list.
 */
package app.gallery.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.state.AppState;

import com.pelratec.weddinginvitationvideo.Activity.MyGalleryDetailActivity;

import java.io.File;

public class GalleryItemClickListener implements View.OnClickListener {

    public final BannerListAdapter adapter;
    public final int position;

    @Override
    public void onClick(View view) {
        try {
            if (adapter.showVideos) {
                String videoPath = null;
                for (int i = 0; i < adapter.videoPaths.size(); i++) {
                    // Example: "/x/clip1.jpg" becomes "/x/clip1.mp4". The first entry in
                    // videoPaths that equals it exactly is used, and every ".jpg" in the path is
                    // replaced.
                    String expectedVideoPath = adapter.imagePaths.get(position).replace(".jpg", ".mp4");
                    if (adapter.videoPaths.get(i).equals(expectedVideoPath)) {
                        videoPath = adapter.videoPaths.get(i);
                        break;
                    }
                }
                if (videoPath == null) {
                    Toast.makeText(adapter.context, "Video Not Found!", Toast.LENGTH_SHORT).show();
                    // The activity finishes only if a thumbnail file was there to delete. Either
                    // way the method returns without opening the detail screen.
                    File file = new File(adapter.imagePaths.get(position));
                    if (file.exists()) {
                        file.delete();
                        ((Activity) adapter.context).finish();
                    }
                    return;
                }
                Intent intent = new Intent(adapter.context, MyGalleryDetailActivity.class);
                intent.putExtra("videopath", videoPath);
                intent.putExtra("imagepath", adapter.imagePaths.get(position));
                intent.putExtra("fromMyfiles", "yes");
                adapter.context.startActivity(intent);
            } else {
                // selectedPosition holds the picked row index, which the adapters compare against
                // when binding.
                AppState.selectedPosition = position;
                AppState.templateVideoRes = adapter.banners.get(position).videoRes;
                AppState.templateImageRes = adapter.banners.get(position).imageRes;
                // The rebind reads the new selectedPosition, so the marker moves to the tapped
                // row.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public GalleryItemClickListener(BannerListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
