/*
 * Exercises the My Gallery screen under Robolectric using real files in the app's files directory.
 * Helpers write a template video and a solid-colour JPEG thumbnail, open the gallery from the home
 * screen, and tap one thumbnail row. The tests then follow the chosen video into the detail screen
 * to check its thumbnail, its play and share intents and its delete dialog. They also check that a
 * thumbnail with no matching video is removed, and that an empty gallery shows its error text and
 * later picks up a newly made video. Launcher starts every screen and runs the main looper until
 * the asynchronous loading finishes.
 */
package com.pelratec.weddinginvitationvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.list.BannerListAdapter;
import app.state.AppState;

import com.pelratec.weddinginvitationvideo.Activity.MyGalleryActivity;
import com.pelratec.weddinginvitationvideo.Activity.MyGalleryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The app's internal files directory, where the helpers write and the gallery looks; it is
     * read when the test instance is built, after Robolectric has set up the application.
     */
    File files = RuntimeEnvironment.getApplication().getFilesDir();

    /** A made video: the template as WeddingInvitationVideo<n>.mp4 and a 960x540 JPEG thumbnail. */
    void video(String name, int color, boolean withVideo) throws Exception {
        // Passing false writes only the JPEG, which gives the orphan thumbnail that the drop test
        // needs.
        if (withVideo) {
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.wedding_video_one)) {
                // Files.copy throws if the .mp4 already exists, so each video name can be made
                // only once per test unless the file is deleted first.
                Files.copy(in, new File(files, name + ".mp4").toPath());
            }
        }
        // The 960x540 size is what the detail test later reads back as the shown width.
        Bitmap thumb = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(files, name + ".jpg"))) {
            // JPEG at quality 90 is lossy, so colour checks use thresholds such as blue() rather
            // than exact equality.
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Home -> My Gallery, once its file list has loaded. */
    MyGalleryActivity gallery() throws Exception {
        // Each call launches a fresh home screen, and Launcher.launch also clears the watermark
        // flag.
        Activity home = Launcher.launch().get();
        home.findViewById(R.id.three).performClick();
        MyGalleryActivity gallery = (MyGalleryActivity) Launcher.next(home).get();
        // Waiting for either an adapter (files found) or the error text (none found) lets this
        // helper serve both the populated and the empty gallery.
        Launcher.idleUntil(() -> gallery.imageList.getAdapter() != null || gallery.errorText.isShown());
        return gallery;
    }

    /** Taps the row of the thumbnail named name, once it shows; returns the colour it shows. */
    static int tap(MyGalleryActivity gallery, String name) throws Exception {
        BannerListAdapter adapter = (BannerListAdapter) gallery.imageList.getAdapter();
        int row = 0;
        // The leading slash ties the match to a whole file name. If no path matches, get() runs
        // past the end and throws IndexOutOfBoundsException.
        while (!adapter.imagePaths.get(row).endsWith("/" + name)) {
            row++;
        }
        // findViewHolderForAdapterPosition only returns holders for rows that are laid out; with
        // two items both rows are laid out, as the child count check shows.
        RecyclerView.ViewHolder holder = gallery.imageList.findViewHolderForAdapterPosition(row);
        ImageView image = holder.itemView.findViewById(R.id.content_img);
        // The row's image loads asynchronously, so the click waits until a drawable is present.
        Launcher.idleUntil(() -> image.getDrawable() != null);
        image.performClick();
        // The thumbnail is one solid colour, so any point inside the bitmap gives the same colour;
        // (200, 125) only has to lie within it.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(200, 125);
    }

    static boolean blue(int c) {
        // Compression and scaling shift channels a little, so pure blue is accepted as high blue
        // with low red and green.
        return Color.blue(c) > 200 && Color.red(c) < 40 && Color.green(c) < 40;
    }

    /**
     * Shared setup: a red first video and a blue second one; it taps the blue thumbnail and opens
     * the detail screen with the intent that the gallery sent.
     */
    MyGalleryDetailActivity detailOfSecondVideo() throws Exception {
        video("WeddingInvitationVideo", Color.RED, true);
        video("WeddingInvitationVideo1", Color.BLUE, true);
        MyGalleryActivity gallery = gallery();
        // The grid shows two columns.
        assertEquals(2, ((GridLayoutManager) gallery.imageList.getLayoutManager()).getSpanCount());
        assertEquals(2, gallery.imageList.getAdapter().getItemCount()); // the .jpg files only
        assertEquals(2, gallery.imageList.getChildCount());
        assertTrue(blue(tap(gallery, "WeddingInvitationVideo1.jpg")));
        // peekNextStartedActivity leaves the intent queued, so Launcher.next can still take it on
        // the return line.
        Intent intent = Shadows.shadowOf(gallery).peekNextStartedActivity();
        assertEquals(new File(files, "WeddingInvitationVideo1.mp4").getPath(), intent.getStringExtra("videopath"));
        return (MyGalleryDetailActivity) Launcher.next(gallery).get();
    }

    @Test
    public void galleryListsThumbnailsAndTheDetailShowsPlaysAndSharesTheVideo() throws Exception {
        MyGalleryDetailActivity detail = detailOfSecondVideo();
        ImageView thumbnail = detail.findViewById(R.id.thumbnail);
        Launcher.idleUntil(() -> thumbnail.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(960, shown.getWidth());
        // (480, 270) is the centre of the 960x540 thumbnail.
        assertTrue(blue(shown.getPixel(480, 270)));

        // On the detail screen the thumbnail itself acts as the play control.
        RenderTest.playAndShareSendTheVideo(detail, thumbnail, new File(files, "WeddingInvitationVideo1.mp4"));
    }

    @Test
    public void deleteAsksThenYesDeletesVideoAndThumbnailAndNoKeepsThem() throws Exception {
        MyGalleryDetailActivity detail = detailOfSecondVideo();
        File mp4 = new File(files, "WeddingInvitationVideo1.mp4"), jpg = new File(files, "WeddingInvitationVideo1.jpg");
        detail.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Invitation Video?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Choosing No first must close the dialog, leave both files in place and keep the screen
        // open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(mp4.exists() && jpg.exists());
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.delete).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Yes removes only this video's .mp4 and .jpg; the other video stays, and the detail
        // screen finishes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mp4.exists() || jpg.exists());
        assertTrue(new File(files, "WeddingInvitationVideo.mp4").exists());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aThumbnailWithoutItsVideoIsDroppedAndAnEmptyGalleryShowsItsErrorText() throws Exception {
        video("WeddingInvitationVideo", Color.RED, false);
        MyGalleryActivity gallery = gallery();
        // The tap still shows the red thumbnail, but with no .mp4 the gallery shows a toast,
        // deletes the orphan .jpg, finishes itself and starts no detail screen.
        assertTrue(Color.red(tap(gallery, "WeddingInvitationVideo.jpg")) > 200);
        assertEquals("Video Not Found!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(files, "WeddingInvitationVideo.jpg").exists());
        assertTrue(gallery.isFinishing());
        assertEquals(null, Shadows.shadowOf(gallery).getNextStartedActivity());

        // no file at all (the watermark copied in an earlier visit is gone with the app's files)
        Activity home = Launcher.launch().get();
        // Launcher.launch has just cleared the flag, so it is set to true afterwards; the click
        // then skips the copy and no watermark file appears.
        new File(files, "watermark.png").delete();
        AppState.watermarkCopied = true;
        home.findViewById(R.id.three).performClick();
        // The controller is kept so the same gallery can be paused and resumed later.
        ActivityController<Activity> emptyController = Launcher.next(home);
        MyGalleryActivity empty = (MyGalleryActivity) emptyController.get();
        Launcher.idleUntil(() -> empty.errorText.isShown());
        assertEquals(View.VISIBLE, empty.errorText.getVisibility());
        assertEquals(View.GONE, empty.imageList.getVisibility());

        // a video made meanwhile shows on the return
        video("WeddingInvitationVideo", Color.RED, true);
        // Pausing and resuming makes the gallery list its files again, which is how the new video
        // shows up.
        emptyController.pause().resume();
        Launcher.idleUntil(() -> empty.imageList.getAdapter() != null);
        assertTrue(empty.imageList.isShown());
        assertFalse(empty.errorText.isShown());
    }
}
