/*
 * Drives the invitation wizard through its four steps the way a user would, by clicking views,
 * feeding pick results and sending touch events, then checks the shared AppState fields and the
 * files the app writes into its files directory. Every test reaches the wizard from the home
 * screen through openWizard. Moves to and from the upload screen go through openSlot and
 * backToWizard, which pause and resume the wizard's controller around each pick. Songs are real
 * MP3s made by TestFiles.mp3 and measured with ffprobe, while pictures are solid-colour PNGs whose
 * size and centre pixel identify them later. Work the app posts runs by idling the main looper
 * after each action, or through Launcher.idleUntil when a result arrives later.
 */
package com.pelratec.weddinginvitationvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PhotoPlacement;
import app.state.AppState;

import com.google.android.material.tabs.TabLayout;
import com.pelratec.weddinginvitationvideo.Activity.AddDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The invitation wizard, steps 1 to 4, from the home screen on files the tests make. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
    /**
     * The home activity each test starts from; its R.id.two button opens the wizard again in the
     * test that leaves and re-enters it.
     */
    private Activity home;
    /**
     * Lifecycle handle for the wizard: openSlot pauses and stops it while an upload screen is in
     * front, and backToWizard restarts and resumes it, so both must go through this controller
     * rather than through the activity.
     */
    private ActivityController<Activity> controller;
    private AddDetailsActivity wizard;
    /**
     * The app's files directory, where it writes the copies and cut files the tests read back;
     * test inputs go to the cache directory instead.
     */
    private File files;

    /**
     * AppState holds static fields, so these two flags are reset before the home screen opens,
     * keeping a value left by an earlier test from changing this one; the wizard is then reached
     * as a user reaches it, by the home button.
     */
    @Before
    public void openWizard() throws Exception {
        AppState.needsImageRefresh = false;
        AppState.isCancelled = false;
        home = Launcher.launch().get();
        files = home.getFilesDir();
        home.findViewById(R.id.two).performClick();
        controller = Launcher.next(home);
        wizard = (AddDetailsActivity) controller.get();
    }

    /** Leaves the process state as a new start finds it: the watermark is copied once a process. */
    @Test
    public void stepOneFillsSlotsByUploadStickerAndTextStyleAndSetsDuration() throws Exception {
        // An 880x440 red picture for slot one; assertShows checks that the stored banner keeps
        // that full size and is the very bitmap the preview shows.
        pickImage(R.id.previewone, png("photo.png", 880, 440, Color.RED));
        assertShows(R.id.previewone, AppState.bannerOne, 880, 440, Color.RED);

        pickSticker(R.id.previewtwo);
        // A sticker pick copies the first listed sticker, R.drawable.onessten, byte for byte into
        // the files directory under this name.
        File sticker = new File(files, "backgroundbanner2.png");
        try (InputStream in = wizard.getResources().openRawResource(R.drawable.onessten)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(sticker.toPath()));
        }
        // The sticker banner is 200x200, and its centre pixel is matched against the copied file's
        // pixel at (100, 100) rather than against a fixed colour.
        assertShows(R.id.previewtwo, AppState.bannerTwo, 200, 200, decode(sticker).getPixel(100, 100));

        // Written straight into the files directory under a creative name, this file is what the
        // upload screen's creative list shows; the count of 1 proves nothing else is listed.
        File creative = TestFiles.png(new File(files, "20240101_1200001creative.png"), 300, 150, Color.BLUE);
        Activity upload = openSlot(R.id.previewthree);
        RecyclerView creatives = upload.findViewById(R.id.creative_list);
        // The list fills after the screen opens, so the test waits for a child row before
        // clicking.
        Launcher.idleUntil(() -> creatives.getChildCount() > 0);
        assertEquals(1, creatives.getAdapter().getItemCount());
        creatives.getChildAt(0).findViewById(R.id.content_img).performClick();
        assertTrue(upload.isFinishing());
        assertEquals(creative.getAbsolutePath(), AppState.bannerThreePath);
        backToWizard();
        assertShows(R.id.previewthree, AppState.bannerThree, 300, 150, Color.BLUE);

        // Choosing fifteensec leaves the flag false and tensec sets it true; the other tests show
        // that fifteensec gives a 20 s song window and that the untouched default gives 15 s.
        wizard.findViewById(R.id.fifteensec).performClick();
        assertFalse(AppState.isFifteenSecondDuration);
        wizard.findViewById(R.id.tensec).performClick();
        assertTrue(AppState.isFifteenSecondDuration);
    }

    @Test
    public void slotsFillInOrderAndLeavingTheWizardClearsAllSix() throws Exception {
        // With slot one empty, next only toasts and the wizard stays at step 1.
        next();
        assertEquals("Please select Top Image", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppState.wizardStep);

        Activity upload = openSlot(R.id.previewone);
        // Once the no-creatives layout shows, the upload screen has finished loading, and only
        // then is the network removed.
        Launcher.idleUntil(() -> upload.findViewById(R.id.nocreativeslayout).isShown());
        ConnectivityManager cm = upload.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the upload screen see no connection; the saved info is put
        // back afterwards so later picks in this test can reach the picker.
        shadowOf(cm).setActiveNetworkInfo(null);
        upload.findViewById(R.id.upload).performClick();
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(upload).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(network);
        upload.finish();
        backToWizard();

        int[] slots = {R.id.previewone, R.id.previewtwo, R.id.previewthree, R.id.previewfour, R.id.previewfive, R.id.previewsix};
        String[] before = {"First", "Second", "Third", "Fourth", "Fifth"};
        // For each slot i, tapping slot i+1 first is refused with a toast naming slot i, e.g. for
        // i = 0 tapping the second slot gives "Please Add First Image". Slot i is then filled with
        // a picture 50 + i px wide so each preview can be told apart.
        for (int i = 0; i < 6; i++) {
            if (i < 5) {
                wizard.findViewById(slots[i + 1]).performClick();
                assertEquals("Please Add " + before[i] + " Image", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(wizard).getNextStartedActivity());
            }
            pickImage(slots[i], png("p" + i + ".png", 50 + i, 40, Color.GREEN));
        }
        // Going to step 2 and back must leave all six previews in place, which the widths 50 to 55
        // confirm.
        next();
        prev();
        for (int i = 0; i < 6; i++) {
            ImageView preview = wizard.findViewById(slots[i]);
            assertEquals(50 + i, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        }

        // Confirming the leave dialog finishes the wizard; opening it again from home must find
        // the slots empty, checked here on the first and last.
        wizard.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(wizard.isFinishing());
        home.findViewById(R.id.two).performClick();
        Launcher.next(home);
        assertNull(AppState.bannerOne);
        assertNull(AppState.bannerSix);
    }

    @Test
    public void stepTwoCopiesTheSongAndCutsFifteenSeconds() throws Exception {
        pickImage(R.id.previewone, png("photo.png", 120, 60, Color.RED));
        next();
        File song = chooseSong(30);
        // The picked song is copied whole, byte for byte, before any cut.
        assertArrayEquals(Files.readAllBytes(song.toPath()),
                Files.readAllBytes(new File(files, "originalvideoinviteaudio.mp3").toPath()));
        assertEquals("song.mp3", text(R.id.selectedaudio));
        // A 30 s song with the default window gets start 0 and end 15, and the end field shows
        // because the song is longer than the window.
        assertEquals("0", text(R.id.startvalue));
        assertEquals("15", text(R.id.endvalue));
        assertTrue(wizard.findViewById(R.id.endvalue).isShown());

        ((EditText) wizard.findViewById(R.id.startvalue)).setText("10");
        ((EditText) wizard.findViewById(R.id.endvalue)).setText("25");
        // Start 10 and end 25 give 25 − 10 = 15 s; the cut finishes after next returns, so the
        // test waits for step 3 before measuring the output to within 0.1 s.
        next();
        Launcher.idleUntil(() -> AppState.wizardStep == 3);
        File cut = new File(files, "videoinvitecropaudio.mp3");
        assertEquals(cut.getAbsolutePath(), AppState.audioPath);
        assertEquals(15.0, seconds(cut), 0.1);
        assertTrue(wizard.findViewById(R.id.banner_list).isShown());
    }

    @Test
    public void stepTwoTakesASongOfExactlyFifteenSecondsUncut() throws Exception {
        pickImage(R.id.previewone, png("photo.png", 120, 60, Color.RED));
        next();
        // A song exactly as long as the window needs no cut: the end field hides and
        // AppState.audioPath points to a byte-identical copy.
        File song = chooseSong(15);
        assertFalse(wizard.findViewById(R.id.endvalue).isShown());
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(new File(AppState.audioPath).toPath()));
    }

    @Test
    public void stepTwoRefusesBadWindowsAndModeChangeClearsTheSong() throws Exception {
        pickImage(R.id.previewone, png("photo.png", 120, 60, Color.RED));
        next();
        // next with no song toasts and the wizard stays at step 2.
        next();
        assertEquals("Please upload audio file", ShadowToast.getTextOfLatestToast());
        chooseSong(30);
        EditText end = wizard.findViewById(R.id.endvalue);
        // These toasts appear on setText alone, so the end field is checked as it is edited: 31
        // exceeds the 30 s song, and 0 to 20 is 20 s where this mode wants 15.
        end.setText("31");
        assertEquals("End value is greater than audio duration!", ShadowToast.getTextOfLatestToast());
        end.setText("20");
        assertEquals("Select 15 seconds duration", ShadowToast.getTextOfLatestToast());
        // next with the 20 s window is refused and the wizard stays at step 2.
        next();
        assertEquals("Please Select 10 Sec Duration", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppState.wizardStep);

        // Changing the duration choice on step 1 switches the window to 20 s and drops the song
        // already chosen, so next on step 2 asks for audio again and a new pick starts at 0 to 20.
        prev();
        wizard.findViewById(R.id.fifteensec).performClick();
        next();
        assertEquals("Duration : 20 sec", text(R.id.duration));
        next();
        assertEquals("Please upload audio file", ShadowToast.getTextOfLatestToast());
        chooseSong(30);
        assertEquals("0", text(R.id.startvalue));
        assertEquals("20", text(R.id.endvalue));
        next();
        // The 20 s cut is measured by ffprobe to within 0.1 s.
        Launcher.idleUntil(() -> AppState.wizardStep == 3);
        assertEquals(20.0, seconds(new File(files, "videoinvitecropaudio.mp3")), 0.1);
    }

    @Test
    public void stepThreeCopiesTheChosenTemplateVideo() throws Exception {
        pickImage(R.id.previewone, png("photo.png", 120, 60, Color.RED));
        toStepThree();
        RecyclerView list = wizard.findViewById(R.id.banner_list);
        // Six template videos in a two-column grid; next without a choice is refused.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        next();
        assertEquals("Please Select Video File", ShadowToast.getTextOfLatestToast());

        // Tapping the third template marks only that one: after the looper runs, row 2's
        // selectlayout is the only one shown.
        list.getChildAt(2).findViewById(R.id.content_img).performClick();
        idle();
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 2, list.getChildAt(i).findViewById(R.id.selectlayout).isShown());
        }
        // a copy that can't be written keeps the wizard at step three
        File blocked = new File(files, "videoone.mp4/x");
        // A directory at the target path, holding a child so it is not empty, makes opening
        // videoone.mp4 for writing fail.
        assertTrue(blocked.mkdirs());
        next();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(3, AppState.wizardStep);
        // The child must be deleted before its parent, since File.delete fails on a non-empty
        // directory; && keeps that order and skips the parent if the first delete fails.
        assertTrue(blocked.delete() && blocked.getParentFile().delete());
        next();
        File video = new File(files, "videoone.mp4");
        // The third template is copied from R.raw.wedding_video_three into videoone.mp4 byte for
        // byte, and the wizard moves to step 4 with the video layout shown.
        assertEquals(video.getAbsolutePath(), AppState.templateVideoPath);
        try (InputStream in = wizard.getResources().openRawResource(R.raw.wedding_video_three)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(video.toPath()));
        }
        assertEquals(4, AppState.wizardStep);
        assertTrue(wizard.findViewById(R.id.videolayout).isShown());
    }

    @Test
    public void stepFourPlacesPicturesAndOpensCreateVideo() throws Exception {
        pickImage(R.id.previewone, png("photo.png", 880, 440, Color.RED));
        pickSticker(R.id.previewtwo);
        toStepFour();
        ImageView bg = wizard.findViewById(R.id.backgroundimage);
        // The template background is 960 px wide; picture one shows at 220x110 for its 880x440
        // banner, and the 200x200 sticker banner shows 200 px wide.
        assertEquals(960, bg.getDrawable().getIntrinsicWidth());
        View one = wizard.findViewById(R.id.topimageone);
        View two = wizard.findViewById(R.id.topimagetwo);
        assertEquals(220, one.getWidth());
        assertEquals(110, one.getHeight());
        assertEquals(200, two.getWidth());

        View oneLayer = wizard.findViewById(R.id.onebglayout);
        // Tapping picture one's preview twice hides its layer and then shows it again; the shown
        // state brings the active mark, the edit bar and a highlight background on the picture.
        wizard.findViewById(R.id.previewOne).performClick();
        assertEquals(View.INVISIBLE, oneLayer.getVisibility());
        wizard.findViewById(R.id.previewOne).performClick();
        assertTrue(oneLayer.isShown());
        assertTrue(wizard.findViewById(R.id.oneActive).isShown());
        assertTrue(wizard.findViewById(R.id.editbarlayout).isShown());
        assertTrue(one.getBackground() != null);

        // picture 1: 0.8 of its size, 2 s to 9 s, dragged 20 px left and 10 px up
        place(one, 8, "2", "9", -20, -10);
        // Size progress 8 gives scale 0.8, and the drag of −20 px leaves the view's x at 30.
        assertEquals(0.8f, one.getScaleX(), 0.001);
        assertEquals(30f, one.getX(), 0.01);
        // picture 2: half its size, 0 s to 15 s, not moved
        place(two, 5, "0", "15", 0, 0);
        // Selecting picture two moves the highlight off picture one and loads picture two's start
        // time into the field.
        assertNull(one.getBackground());
        assertTrue(two.getBackground() != null);
        assertEquals("0", text(R.id.starttime));

        // Saving writes the pictures and starts the next screen after next returns, so the test
        // waits for the wizard to finish.
        next();
        Launcher.idleUntil(wizard::isFinishing);
        Intent started = shadowOf(wizard).getNextStartedActivity();
        assertEquals("com.pelratec.weddinginvitationvideo.Activity.CreateVideoActivity", started.getComponent().getClassName());
        // frame 320x243, background fitted 320x180 from y 31: video 960x540, 3 video px a screen px
        assertEquals(960, AppState.videoWidth);
        assertEquals(540, AppState.videoHeight);
        // Picture one: 0.8 × 220x110 is 176x88 on screen, and × 3 is 528x264. Scaling about its
        // centre puts its left edge (220 − 176) / 2 = 22 px right of x 30, so offsetX is 52 × 3 =
        // 156; offsetY is (56 + 11 − 31) × 3 = 108 once the background's top at 31 is subtracted.
        assertPlacement(0, 2, 9, 528, 264, (30 + 22) * 3, (56 + 11 - 31) * 3);
        // Picture two: 0.5 × 200 is 100 on screen and 300 in the video, with its edges 50 px in
        // from x 60 and y 21, giving offsets 330 and 120.
        assertPlacement(1, 0, 15, 300, 300, (60 + 50) * 3, (21 + 50 - 31) * 3);
        // The saved picture files have the video-pixel sizes, and topone.png keeps its source's
        // red at the centre.
        Bitmap top1 = decode(new File(files, "topone.png"));
        assertEquals(528, top1.getWidth());
        assertEquals(264, top1.getHeight());
        assertEquals(Color.RED, top1.getPixel(264, 132));
        Bitmap top2 = decode(new File(files, "toptwo.png"));
        assertEquals(300, top2.getWidth());
        assertEquals(300, top2.getHeight());
    }

    @Test
    public void stepFourTapBackToAPlacedPictureKeepsItsOwnPlaceAndTakesTheSliderSize() throws Exception {
        pickImage(R.id.previewone, png("photo.png", 880, 440, Color.RED));
        pickSticker(R.id.previewtwo);
        toStepFour();
        View one = wizard.findViewById(R.id.topimageone);
        View two = wizard.findViewById(R.id.topimagetwo);
        place(two, 5, "0", "15", 0, 0);
        place(one, 8, "2", "9", -20, -10);
        // picture 2 selected again by a tap, resized to 0.6 and saved without a move
        touch(two, MotionEvent.ACTION_DOWN, 10, 10);
        touch(two, MotionEvent.ACTION_UP, 10, 10);
        ((SeekBar) wizard.findViewById(R.id.sizebar)).setProgress(6);
        next();
        Launcher.idleUntil(wizard::isFinishing);
        assertPlacement(0, 2, 9, 528, 264, (30 + 22) * 3, (56 + 11 - 31) * 3);
        assertPlacement(1, 0, 15, 360, 360, (60 + 50) * 3, (21 + 50 - 31) * 3);
    }

    @Test
    public void stepFourRefusesBadTimesPicturesOutsideTheFrameAndAPictureItCannotWrite() throws Exception {
        pickImage(R.id.previewone, png("photo.png", 100, 100, Color.RED));
        toStepFour();
        View one = wizard.findViewById(R.id.topimageone);
        // Start and end are both 9, which is not an increasing pair.
        place(one, 10, "9", "9", 0, 0);
        // a time too long for a number keeps the last one
        ((EditText) wizard.findViewById(R.id.starttime)).setText("99999999999");
        next();
        // Refused because the kept start of 9 equals the end of 9; the wizard stays open.
        Launcher.idleUntil(() -> "End duration must be greater than Start duration.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wizard.isFinishing());

        // Dragging 60 px up takes picture one outside the background frame; nothing is saved, so
        // topone.png is never written.
        place(one, 10, "9", "12", 0, -60);
        next();
        Launcher.idleUntil(() -> "Please move top images inside background image frame!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wizard.isFinishing());
        assertFalse(new File(files, "topone.png").exists());

        // a picture file that can't be replaced fails the save
        assertTrue(new File(files, "topone.png/x").mkdirs());
        // The 60 px drag down returns picture one inside the frame, so only the blocked topone.png
        // path can stop the save.
        place(one, 10, "9", "12", 0, 60);
        // Resetting the toasts means the wait below can end only on a new toast; the failed write
        // shows the same frame message.
        ShadowToast.reset();
        next();
        Launcher.idleUntil(() -> "Please move top images inside background image frame!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void prevWalksBackKeepingChoicesAndBackAsksBeforeLeaving() throws Exception {
        pickImage(R.id.previewone, png("photo.png", 120, 60, Color.RED));
        // fifteensec gives a 20 s song window here, which the step 2 warning shows later.
        wizard.findViewById(R.id.fifteensec).performClick();
        toStepFour();
        // Each prev keeps that step's choices: the third template stays marked, step 2 keeps the
        // song name and its 0 to 20 window, and on step 1 the prev button hides while the duration
        // choice and the banner bitmap remain.
        prev();
        assertEquals(3, AppState.wizardStep);
        RecyclerView list = wizard.findViewById(R.id.banner_list);
        assertTrue(list.getChildAt(2).findViewById(R.id.selectlayout).isShown());
        prev();
        assertEquals(2, AppState.wizardStep);
        assertEquals("song.mp3", text(R.id.selectedaudio));
        assertEquals("Selected Crop Duration is 0 Sec To 20 Sec", text(R.id.warning));
        prev();
        assertEquals(1, AppState.wizardStep);
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.prev).getVisibility());
        assertTrue(((RadioButton) wizard.findViewById(R.id.fifteensec)).isChecked());
        assertSame(AppState.bannerOne, ((BitmapDrawable) ((ImageView) wizard.findViewById(R.id.previewone)).getDrawable()).getBitmap());

        // Back asks first: the negative button only closes the dialog, and the positive one
        // finishes the wizard.
        wizard.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Data will be cleared. Continue?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(wizard.isFinishing());
        wizard.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(wizard.isFinishing());
    }

    // ---- steps as the user takes them ----

    /** From step 1, pictures chosen: a 30 s song cut from 0 s, on to step 3. */
    private void toStepThree() throws Exception {
        next();
        chooseSong(30);
        next();
        // The cut finishes after next returns, hence the wait for step 3.
        Launcher.idleUntil(() -> AppState.wizardStep == 3);
    }

    /** Then the third template, on to step 4 with the background shown. */
    private void toStepFour() throws Exception {
        toStepThree();
        ((RecyclerView) wizard.findViewById(R.id.banner_list)).getChildAt(2).findViewById(R.id.content_img).performClick();
        next();
        // The background loads after step 4 opens, so placement tests wait for its drawable before
        // measuring views.
        Launcher.idleUntil(() -> ((ImageView) wizard.findViewById(R.id.backgroundimage)).getDrawable() != null);
    }

    /**
     * Opens the slot's upload screen and switches to its second tab, which must be labelled
     * STICKERS. It waits for that list to fill and picks the first sticker, which finishes the
     * upload screen.
     */
    private void pickSticker(int slot) throws Exception {
        Activity upload = openSlot(slot);
        TabLayout tabs = upload.findViewById(R.id.tab_layout);
        assertEquals("STICKERS", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).view.performClick();
        RecyclerView stickers = upload.findViewById(R.id.banner_list);
        Launcher.idleUntil(() -> stickers.isShown() && stickers.getChildCount() > 0);
        stickers.getChildAt(0).findViewById(R.id.content_img).performClick();
        assertTrue(upload.isFinishing());
        backToWizard();
    }

    /**
     * Clicks the slot, takes the upload screen it starts, then pauses and stops the wizard as if
     * that screen covered it; every call must be followed by backToWizard.
     */
    private Activity openSlot(int slot) throws Exception {
        wizard.findViewById(slot).performClick();
        Activity upload = Launcher.next(wizard).get();
        controller.pause().stop();
        return upload;
    }

    /**
     * Restarts and resumes the wizard as on return from the upload screen, then runs whatever
     * those callbacks posted.
     */
    private void backToWizard() {
        controller.restart().resume();
        idle();
    }

    /**
     * Taps upload on the slot's screen, checks that it asks for an ACTION_PICK result, and answers
     * with the PNG's file Uri, which finishes the upload screen. Clearing that screen's started
     * activities keeps the pick request out of later checks.
     */
    private void pickImage(int slot, File png) throws Exception {
        Activity upload = openSlot(slot);
        upload.findViewById(R.id.upload).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, sent.intent.getAction());
        shadowOf(upload).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(upload.isFinishing());
        shadowOf(upload).clearNextStartedActivities();
        backToWizard();
    }

    /**
     * Makes a real MP3 of the given length and registers its duration in milliseconds with
     * ShadowMediaPlayer, which Robolectric's media player needs for that data source. The upload
     * button sends a chooser wrapping an audio/mpeg GET_CONTENT intent, and the result is
     * delivered back to the wizard itself.
     */
    private File chooseSong(int seconds) throws Exception {
        File song = TestFiles.mp3(new File(wizard.getCacheDir(), "song.mp3"), seconds);
        Uri uri = Uri.fromFile(song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wizard, uri), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        wizard.findViewById(R.id.upload).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(wizard).getNextStartedActivityForResult();
        Intent pick = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/mpeg", pick.getType());
        shadowOf(wizard).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(wizard).clearNextStartedActivities();
        idle();
        return song;
    }

    /** Selects a picture, sets its size bar and times, then drags it by (dx, dy). */
    private void place(View picture, int size, String start, String end, float dx, float dy) {
        // A first down and up at (10, 10) with no move is a tap that selects the picture, so the
        // size bar and time fields then apply to it.
        touch(picture, MotionEvent.ACTION_DOWN, 10, 10);
        touch(picture, MotionEvent.ACTION_UP, 10, 10);
        ((SeekBar) wizard.findViewById(R.id.sizebar)).setProgress(size);
        ((EditText) wizard.findViewById(R.id.starttime)).setText(start);
        ((EditText) wizard.findViewById(R.id.endtime)).setText(end);
        // The drag starts at (100, 100) and ends (dx, dy) away, so the picture moves by that
        // amount from wherever it was.
        touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
        touch(picture, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        touch(picture, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
    }

    /**
     * Down time and event time are the same instant; the event is recycled after dispatch because
     * obtain takes it from a pool.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Each click is followed by idling the main looper so the work it posts runs before the test
     * checks anything; slower work needs Launcher.idleUntil.
     */
    private void next() {
        wizard.findViewById(R.id.next).performClick();
        idle();
    }

    private void prev() {
        wizard.findViewById(R.id.prev).performClick();
        idle();
    }

    /**
     * Reads the i-th entry of AppState.templates; times must match exactly, and sizes and offsets
     * within 0.01 video px.
     */
    private static void assertPlacement(int i, int start, int end, float w, float h, float x, float y) {
        PhotoPlacement p = AppState.templates.get(i);
        assertEquals(start, p.startTime);
        assertEquals(end, p.endTime);
        assertEquals(w, p.width, 0.01);
        assertEquals(h, p.height, 0.01);
        assertEquals(x, p.offsetX, 0.01);
        assertEquals(y, p.offsetY, 0.01);
    }

    /**
     * Checks the size, the centre pixel, e.g. (440, 220) for an 880x440 banner, and that the
     * preview holds the very same Bitmap object.
     */
    private void assertShows(int preview, Bitmap banner, int w, int h, int color) {
        assertEquals(w, banner.getWidth());
        assertEquals(h, banner.getHeight());
        assertEquals(color, banner.getPixel(w / 2, h / 2));
        assertSame(banner, ((BitmapDrawable) ((ImageView) wizard.findViewById(preview)).getDrawable()).getBitmap());
    }

    private String text(int id) {
        return ((TextView) wizard.findViewById(id)).getText().toString();
    }

    /**
     * Test inputs go to the cache directory, apart from the files directory that the app writes
     * and the tests read.
     */
    private File png(String name, int w, int h, int color) throws Exception {
        return TestFiles.png(new File(wizard.getCacheDir(), name), w, h, color);
    }

    /**
     * decodeByteArray gives null for bytes it cannot decode, so an unreadable file shows up as a
     * null pointer at first use.
     */
    private static Bitmap decode(File f) throws Exception {
        byte[] b = Files.readAllBytes(f.toPath());
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * ffprobe prints only the container duration, and csv=p=0 drops the field name, so the output
     * is a bare number such as 15.0 followed by a newline, which trim removes.
     */
    private static double seconds(File f) throws Exception {
        return Double.parseDouble(TestFiles.run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", f.getPath()).trim());
    }

    /**
     * Runs the tasks already queued on the main looper; work that finishes later is waited for
     * with Launcher.idleUntil.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
