/*
 * Drives the My Creatives screen, the full-screen viewer and the crop screen end to end under
 * Robolectric, reusing EditorTest's static helpers for clicks, touches, dialogs and picking
 * pictures. Each test starts with the pending-delete flag cleared and works on files ending
 * creative.png in the app's files directory. Those files are either written directly with
 * TestFiles or produced by the editor's Save. Private helpers open My Creatives from home, wait
 * until the list's rows and images are loaded, run Save through to the crop screen, and check the
 * single cropped file against the crop frame's share of the view.
 */
package com.pelratec.weddinginvitationvideo;

import static android.view.MotionEvent.*;
import static com.pelratec.weddinginvitationvideo.EditorTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelratec.weddinginvitationvideo.Activity.*;
import com.takusemba.cropme.CropLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CreativesTest {
    /**
     * The app's files directory, where creatives are written and read; it is fetched again in
     * reset.
     */
    private File files;

    /**
     * Runs both before and after each test, so a test neither inherits nor leaves behind a pending
     * delete report.
     */
    @Before
    @After
    public void reset() {
        resetState();
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    /**
     * The type check makes a wrong screen fail here with a clear assertion instead of a later cast
     * error.
     */
    private static ActivityController<Activity> openMyCreatives() throws Exception {
        Activity home = Launcher.launch().get();
        click(home, R.id.mycreatives);
        ActivityController<Activity> creatives = Launcher.next(home);
        assertTrue(creatives.get() instanceof MyCreativesActivity);
        return creatives;
    }

    private static RecyclerView list(Activity creatives) throws Exception {
        RecyclerView list = creatives.findViewById(R.id.creative_list);
        // The first wait ends when every adapter item has a row view; the loop then waits for each
        // row's image to have a drawable, so callers can read pixels straight away.
        Launcher.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView image = list.getChildAt(i).findViewById(R.id.content_img);
            Launcher.idleUntil(() -> image.getDrawable() != null);
        }
        return list;
    }

    /** The editor's Save with one picture: the crop screen on the saved *creative.png. */
    private static ImageCropActivity saveAndOpenCrop(EditorActivity ed) throws Exception {
        // A single picture is enough to enable Save; it is written to the cache directory, so it
        // never counts as a creative.
        pick(ed, png("red.png", 200, 100, Color.RED));
        click(ed, R.id.save);
        answer("Save Image?", AlertDialog.BUTTON_POSITIVE);
        Launcher.idleUntil(ed::isFinishing);
        ImageCropActivity crop = (ImageCropActivity) Launcher.next(ed).get();
        // a user crops seconds later: the cropped file's time-stamped name then differs from the saved one's
        String saved = new File(crop.getIntent().getStringExtra("path")).getName().substring(0, 15);
        // The first 15 characters of the saved name match the yyyyMMdd_HHmmss stamp. The wait,
        // capped at 3000 ms, lasts until the current stamp differs, so the cropped file cannot
        // reuse the uncropped file's name.
        Launcher.idleUntil(() -> !new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()).equals(saved), 3000);
        // The loop below reads both fragments' crop layouts, so the vertical fragment must already
        // have its view.
        Launcher.idleUntil(() -> crop.verticalCropFragment != null && crop.verticalCropFragment.cropLayout != null);
        for (CropLayout layout : new CropLayout[] {crop.horizontalCropFragment.cropLayout, crop.verticalCropFragment.cropLayout}) {
            // Child 0 of a CropLayout is the picture's image view; the vertical test drags child
            // 1, the overlay.
            ImageView image = (ImageView) layout.getChildAt(0);
            // A width above 0 means the image has been laid out, so the crop frame has real sizes
            // to work with.
            Launcher.idleUntil(() -> image.getDrawable() != null && image.getWidth() > 0);
        }
        return crop;
    }

    /** The only *creative.png in the app's files, cropped to a frame of the given share of the crop view. */
    private Bitmap cropped(CropLayout layout, float width, float height) {
        // Any name ending creative.png matches, so exactly one match means the uncropped file is
        // gone and only the cropped one is left.
        File[] written = files.listFiles((dir, name) -> name.endsWith("creative.png"));
        assertEquals(1, written.length);
        Bitmap cropped = BitmapFactory.decodeFile(written[0].getPath());
        // The 1 px tolerance covers rounding; for example, 0.9 of a 1000 px wide view expects a
        // width of 900 ± 1.
        assertEquals(Math.round(layout.getWidth() * width), cropped.getWidth(), 1);
        assertEquals(Math.round(layout.getHeight() * height), cropped.getHeight(), 1);
        // A red centre pixel shows the frame still covers the middle of the picture.
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
        return cropped;
    }

    @Test
    public void myCreativesListsTheCreativesInTwoColumnsAndOpensEditorAndFullScreen() throws Exception {
        // Two creatives plus one file whose name doesn't end in creative.png; only the first two
        // may appear as rows.
        File red = TestFiles.png(new File(files, "20240101_10000011creative.png"), 300, 200, Color.RED);
        TestFiles.png(new File(files, "20240101_10000012creative.png"), 300, 200, Color.BLUE);
        TestFiles.png(new File(files, "other.png"), 30, 20, Color.GREEN);
        ActivityController<Activity> controller = openMyCreatives();
        Activity creatives = controller.get();
        RecyclerView list = list(creatives);
        assertEquals(2, list.getChildCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The decoration count is checked after a pause and resume, so a reload that added
        // decorations again would change it.
        controller.pause().resume();
        Launcher.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals(2, list.getItemDecorationCount());
        assertFalse(creatives.findViewById(R.id.nocreatives).isShown());
        // Equal tops put the two rows side by side in one grid row.
        assertEquals(list.getChildAt(0).getTop(), list.getChildAt(1).getTop());
        // each row shows its file: one red, one blue
        ImageView[] rows = new ImageView[2];
        // Row order isn't assumed: each image goes to slot 0 if its pixel is red and to slot 1
        // otherwise. Slot 1 must then be blue, which also proves the two rows show different
        // files.
        for (int i = 0; i < 2; i++) {
            ImageView image = list.getChildAt(i).findViewById(R.id.content_img);
            rows[bitmap(image).getPixel(10, 10) == Color.RED ? 0 : 1] = image;
        }
        assertEquals(Color.BLUE, bitmap(rows[1]).getPixel(10, 10));

        rows[0].performClick();
        // Robolectric records the started intent without launching it, so the test can inspect it
        // directly.
        Intent full = shadowOf(creatives).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        // The viewer receives the creative's absolute path in the "path" extra.
        assertEquals(red.getAbsolutePath(), full.getStringExtra("path"));
        click(creatives, R.id.create);
        assertEquals(EditorActivity.class.getName(), shadowOf(creatives).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreativesListsTheFirstCreativeOnItsReturnFromTheCrop() throws Exception {
        ActivityController<Activity> creatives = openMyCreatives();
        // With no creative files, the empty view shows first.
        Launcher.idleUntil(() -> creatives.get().findViewById(R.id.nocreatives).isShown());
        EditorActivity ed = openEditor(creatives.get());
        // My Creatives is paused and stopped as it would be behind the editor, so the later
        // restart and resume run its reload.
        creatives.pause().stop();
        ImageCropActivity crop = saveAndOpenCrop(ed);
        crop.horizontalCropFragment.cropButton.performClick();
        Launcher.idleUntil(crop::isFinishing);
        // Returning after the crop finishes must bring the one cropped creative into the list.
        creatives.restart().resume();
        assertEquals(1, list(creatives.get()).getChildCount());
        assertTrue(creatives.get().findViewById(R.id.creative_list).isShown());
        assertFalse(creatives.get().findViewById(R.id.nocreatives).isShown());
    }

    @Test
    public void fullScreenShowsDragsScalesAndDeletesTheCreativeAndMyCreativesSaysSoOnce() throws Exception {
        File red = TestFiles.png(new File(files, "20240101_10000011creative.png"), 300, 200, Color.RED);
        ActivityController<Activity> creatives = openMyCreatives();
        list(creatives.get()).getChildAt(0).findViewById(R.id.content_img).performClick();
        FullScreenActivity full = (FullScreenActivity) Launcher.next(creatives.get()).get();
        ImageView image = full.imageView;
        Launcher.idleUntil(() -> image.getDrawable() != null);
        // Pixel (299, 199) is the bottom-right corner of the 300x200 file, so the viewer shows the
        // picture at full size.
        assertEquals(Color.RED, bitmap(image).getPixel(299, 199));

        assertDrags(image, -40, 30);
        // The fingers start 100 px apart (x 100 and 200) and end 200 px apart (x 100 and 300), so
        // the pinch doubles the scale to 2.
        touch(image, ACTION_DOWN, 100, 100);
        touch(image, SECOND_DOWN, 100, 100, 200, 100);
        touch(image, ACTION_MOVE, 100, 100, 300, 100);
        touch(image, ACTION_MOVE, 100, 100, 300, 100);
        touch(image, ACTION_UP, 100, 100);
        assertEquals(2f, image.getScaleY(), 0.001);

        click(full, R.id.delete);
        // The negative answer keeps the file and leaves the viewer open.
        answer("Delete Image?", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(red.exists());
        assertFalse(full.isFinishing());
        click(full, R.id.delete);
        answer("Delete Image?", AlertDialog.BUTTON_POSITIVE);
        assertFalse(red.exists());
        // Confirming deletes the file and closes the viewer.
        assertTrue(full.isFinishing());

        // back in My Creatives: the toast once, and the empty view (no file left is a creative)
        int toasts = ShadowToast.shownToastCount();
        // The first resume reports the delete with a toast; the second must add no toast, so the
        // report is consumed once.
        creatives.pause().resume();
        assertEquals("Delete Successful", toast());
        creatives.pause().resume();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // With the only creative deleted, the empty view shows and the list hides.
        Launcher.idleUntil(() -> creatives.get().findViewById(R.id.nocreatives).isShown());
        assertFalse(creatives.get().findViewById(R.id.creative_list).isShown());
    }

    @Test
    public void horizontalCropWritesTheCroppedCreativeAndDeletesTheUncroppedOne() throws Exception {
        ImageCropActivity crop = saveAndOpenCrop(openEditor());
        File uncropped = new File(crop.getIntent().getStringExtra("path"));
        TabLayout tabs = crop.findViewById(R.id.tab_layout);
        // The crop screen offers exactly two tabs, horizontal first.
        assertEquals(2, tabs.getTabCount());
        assertEquals("HORIZONTAL CROP", tabs.getTabAt(0).getText().toString());
        assertEquals("VERTICAL CROP", tabs.getTabAt(1).getText().toString());
        CropLayout layout = crop.horizontalCropFragment.cropLayout;
        Bitmap shown = bitmap((ImageView) layout.getChildAt(0));
        // The crop view's bitmap has the saved file's height, so the picture is loaded without
        // rescaling.
        assertEquals(BitmapFactory.decodeFile(uncropped.getPath()).getHeight(), shown.getHeight());

        crop.horizontalCropFragment.cropButton.performClick();
        Launcher.idleUntil(crop::isFinishing);
        // Cropping deletes the uncropped file that Save wrote.
        assertFalse(uncropped.exists());
        // the landscape frame: 90% of the crop view's width, 50% of its height
        Bitmap cropped = cropped(layout, 0.9f, 0.5f);
        // The cropped file's corner pixel is fully transparent, so transparency survives the crop.
        assertEquals(0, Color.alpha(cropped.getPixel(1, 1)));
    }

    @Test
    public void theVerticalTabRefusesAPictureOutOfFrameAndCropsAPortrait() throws Exception {
        ImageCropActivity crop = saveAndOpenCrop(openEditor());
        File uncropped = new File(crop.getIntent().getStringExtra("path"));
        ((TabLayout) crop.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting the second tab moves the pager to page 1, the vertical crop.
        assertEquals(1, crop.viewPager.getCurrentItem());
        CropLayout layout = crop.verticalCropFragment.cropLayout;
        View overlay = layout.getChildAt(1);
        // Moving the finger right by 300 and then 600 px drags the picture far enough to leave the
        // frame.
        touch(overlay, ACTION_DOWN, 100, 100);
        touch(overlay, ACTION_MOVE, 400, 100);
        touch(overlay, ACTION_MOVE, 700, 100);
        Launcher.idleUntil(layout::isOffFrame);
        crop.verticalCropFragment.cropButton.performClick();
        // An out-of-frame crop is refused with a toast; the screen stays open and the uncropped
        // file remains.
        assertEquals("Image is Out of frame!", toast());
        Launcher.idleUntil(() -> true);
        assertFalse(crop.isFinishing());
        assertTrue(uncropped.exists());
        // the finger brings the picture back into the frame
        touch(overlay, ACTION_MOVE, 100, 100);
        Launcher.idleUntil(() -> !layout.isOffFrame());

        crop.verticalCropFragment.cropButton.performClick();
        Launcher.idleUntil(crop::isFinishing);
        // Once back in frame, the crop succeeds and removes the uncropped file.
        assertFalse(uncropped.exists());
        // the portrait frame: 60% of the crop view's width, 80% of its height
        cropped(layout, 0.6f, 0.8f);
    }
}
