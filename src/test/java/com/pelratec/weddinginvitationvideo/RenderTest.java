/*
 * Drives the create-video screen from a prepared wizard state through a real ffmpeg render and
 * into the preview. The rendered files are checked with ffprobe and with frames extracted by
 * ffmpeg. createScreen writes into AppState and the files directory the pictures, song and
 * placements that the wizard would leave. render clicks Next and waits for the screen to finish,
 * and probe, duration, pixel and near read results back from the video files. Other tests cover
 * the song player, the edit and back dialogs, preview thumbnail grabbing, sharing, and the
 * network, cancel and failure paths.
 */
package com.pelratec.weddinginvitationvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import app.model.PhotoPlacement;
import app.state.AppState;

import com.pelratec.weddinginvitationvideo.Activity.AddDetailsActivity;
import com.pelratec.weddinginvitationvideo.Activity.CreateVideoActivity;
import com.pelratec.weddinginvitationvideo.Activity.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    /**
     * Picture colours, plus TEMPLATE, the colour expected at sampled points that no picture
     * covers; it also serves as the base of the watermark blend.
     */
    static final int GREEN = Color.rgb(0, 200, 0), BLUE = Color.rgb(0, 0, 220), TEMPLATE = Color.rgb(197, 39, 40);

    /**
     * Set by createScreen; tests must call it before using this field.
     */
    File files;

    /**
     * Home -> Add Details, then the state that the wizard's four steps leave (the pictures, the cut
     * song, the copied template, placements in video pixels and their PNGs), and the intent that
     * step 4 sends. Picture one is green at (100, 80), two blue at (600, 300) from 5 to 10 s,
     * three to six grey, yellow, cyan and magenta.
     */
    CreateVideoActivity createScreen(boolean tenSeconds, int pictures) throws Exception {
        Activity home = Launcher.launch().get();
        home.findViewById(R.id.two).performClick();
        AddDetailsActivity wizard = (AddDetailsActivity) Launcher.next(home).get();
        files = wizard.getFilesDir();
        // tenSeconds selects a 15 s song and sets the fifteen-second flag; false gives a 20 s
        // song.
        int seconds = tenSeconds ? 15 : 20;
        AppState.isFifteenSecondDuration = tenSeconds;
        AppState.audioName = "song.mp3";
        // Writes a song of the chosen length to the cut-audio path, which the render then reads.
        AppState.audioPath = TestFiles.mp3(new File(files, "videoinvitecropaudio.mp3"), seconds).getPath();
        AppState.templateVideoRes = R.raw.wedding_video_one;
        AppState.templateImageRes = R.drawable.thumbone;
        // Copies the template video into storage as the wizard would; the render needs this copy.
        wizard.copyVideoToStorage();
        AppState.wizardStep = 4;
        AppState.videoHeight = 540;
        AppState.videoWidth = 960;
        AppState.templates = new ArrayList<>();
        int[] colors = {GREEN, BLUE, Color.GRAY, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        // Each row is start s, end s, x, y in video pixels; whole-video pictures end at the song's
        // length.
        int[][] at = {{0, seconds, 100, 80}, {5, 10, 600, 300}, {0, seconds, 100, 300}, {0, seconds, 350, 50},
                {0, seconds, 350, 300}, {0, seconds, 600, 100}};
        String[] names = {"topone", "toptwo", "topthree", "topfour", "topfive", "topsix"};
        Bitmap[] layers = new Bitmap[6];
        // Only the first pictures entries get a placement and a PNG; the other layers stay null,
        // which hides their views (pictures 3 to 6 are invisible when pictures is 2).
        for (int i = 0; i < pictures; i++) {
            AppState.templates.add(new PhotoPlacement(at[i][0], at[i][1], 200, 120, 10, at[i][2], at[i][3]));
            layers[i] = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
            layers[i].eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(files, names[i] + ".png"))) {
                layers[i].compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Each layer is stored under two AppState fields, one for the wizard's previews and one
        // for the create screen's views.
        AppState.bannerOne = AppState.maskBitmap = layers[0];
        AppState.bannerTwo = AppState.backdropBitmap = layers[1];
        AppState.bannerThree = AppState.stickerBitmap = layers[2];
        AppState.bannerFour = AppState.iconBitmap = layers[3];
        AppState.bannerFive = AppState.watermarkBitmap = layers[4];
        AppState.bannerSix = AppState.coverBitmap = layers[5];
        // Starting the create screen and finishing the wizard, as step 4 does, leaves the intent
        // for Launcher.next.
        wizard.startActivity(new Intent(wizard, CreateVideoActivity.class));
        wizard.finish();
        return (CreateVideoActivity) Launcher.next(wizard).get();
    }

    /** Clicks Next and idles until ffmpeg's callback has closed the create screen. */
    static void render(CreateVideoActivity create) throws Exception {
        create.findViewById(R.id.next).performClick();
        // One idle runs the click's posted work so the progress dialog is showing before the
        // check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(create.progressFragment.getDialog().isShowing());
        // A real ffmpeg render can take long, so up to 120 s is allowed for the screen to finish.
        Launcher.idleUntil(create::isFinishing, 120_000);
        assertFalse(create.progressFragment.isAdded());
    }

    /**
     * Play sends ACTION_VIEW of the video's FileProvider URI (video/mp4, readable), Share that
     * URI in a chooser, and Play says "No Video player found" when nothing takes it.
     */
    static void playAndShareSendTheVideo(Activity screen, View play, File video) throws Exception {
        play.performClick();
        Intent view = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        // The URI is the provider authority, the "files" path name and the file name; for example,
        // WeddingInvitationVideo1.mp4 becomes .../fileprovider/files/WeddingInvitationVideo1.mp4.
        assertEquals("content://com.pelratec.weddinginvitationvideo.fileprovider/files/" + video.getName(), uri.toString());
        // Reading through the resolver shows that the provider created in Launcher.launch serves
        // the whole file.
        try (java.io.InputStream in = screen.getContentResolver().openInputStream(uri)) {
            assertEquals(video.length(), in.readAllBytes().length);
        }

        screen.findViewById(R.id.share).performClick();
        Intent chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as Android: no player installed
        play.performClick();
        // With no player registered the view intent is refused, and the app reports it with a
        // toast.
        assertEquals("No Video player found", ShadowToast.getTextOfLatestToast());
    }

    static String probe(File video) throws Exception {
        // default=nw=1 prints one key=value per line with no section wrappers, so callers can
        // match substrings such as "width=960\nheight=540".
        return TestFiles.run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration", "-of", "default=nw=1", video.getPath());
    }

    static double duration(String probe) {
        // (?s) lets .* cross newlines, and the greedy start keeps the last "duration=" number; for
        // example, "codec_type=audio\nduration=15.02\n" gives 15.02. With no duration the text
        // stays unchanged and parseDouble throws NumberFormatException.
        return Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
    }

    /** The colour at (x, y) of the frame at t seconds, extracted by ffmpeg as a PNG. */
    static int pixel(File video, double t, int x, int y) throws Exception {
        // frame.png sits beside the video and is overwritten on each call (-y).
        File png = new File(video.getParent(), "frame.png");
        // -ss before -i seeks the input to t seconds; exactly one frame is written.
        TestFiles.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-ss", String.valueOf(t), "-i", video.getPath(),
                "-frames:v", "1", png.getPath());
        return BitmapFactory.decodeFile(png.getPath()).getPixel(x, y);
    }

    static boolean near(int expected, int actual) {
        // Compares blue (shift 0), green (8) and red (16), ignoring alpha. Any difference of 40 or
        // more fails: expected (0,200,0) matches (10,170,5) but not (0,150,0).
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) >= 40) {
                return false;
            }
        }
        return true;
    }

    static void assertColor(int expected, int actual) {
        // Masking to 24 bits prints the RGB part as six hex digits.
        assertTrue(String.format("expected #%06x got #%06x", expected & 0xffffff, actual & 0xffffff), near(expected, actual));
    }

    @Test
    public void createScreenShowsLayersTemplateAndSongPlaysStopsAndEditKeepsPictures() throws Exception {
        CreateVideoActivity create = createScreen(true, 2);
        assertSame(AppState.maskBitmap, ((BitmapDrawable) create.topOneImage.getDrawable()).getBitmap());
        assertSame(AppState.backdropBitmap, ((BitmapDrawable) create.topTwoImage.getDrawable()).getBitmap());
        for (int id : new int[] {R.id.topthree, R.id.topfour, R.id.topfive, R.id.topsix}) {
            assertEquals(View.INVISIBLE, create.findViewById(id).getVisibility());
        }
        assertEquals("song.mp3", ((TextView) create.findViewById(R.id.audioname)).getText().toString());
        ImageView thumb = create.findViewById(R.id.vidimage);
        Launcher.idleUntil(() -> thumb.getDrawable() != null);
        assertEquals(400, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        // Robolectric's player decodes nothing, so the song's real length is registered as media
        // info to give it a duration and progress.
        int songMs = (int) (duration(probe(new File(AppState.audioPath))) * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppState.audioPath),
                new ShadowMediaPlayer.MediaInfo(songMs, 0));
        Button play = create.findViewById(R.id.play);
        SeekBar bar = create.findViewById(R.id.audiobar);
        play.performClick();
        assertEquals("Stop", play.getText().toString());
        assertTrue(create.mediaPlayer.isPlaying());
        assertEquals(songMs, bar.getMax());
        // 2.1 s of looper time lets the progress updater run, so the bar reaches at least 1000 ms.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(bar.getProgress() >= 1000);
        play.performClick();
        assertFalse(create.mediaPlayer.isPlaying());
        // Stopping resets the bar to 0 at once, while the label changes back to Play only after a
        // delay.
        assertEquals(0, bar.getProgress());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("Play", play.getText().toString());

        // Edit sets both flags and opens the wizard without finishing the create screen.
        create.findViewById(R.id.edit).performClick();
        assertTrue(AppState.needsImageRefresh);
        assertTrue(AppState.isCancelled);
        Activity wizard = Launcher.next(create).get();
        assertTrue(wizard instanceof AddDetailsActivity);
        ImageView previewOne = wizard.findViewById(R.id.previewone);
        assertSame(AppState.bannerOne, ((BitmapDrawable) previewOne.getDrawable()).getBitmap());
        assertFalse(create.isFinishing());
        // a third picture added there shows on the return
        AppState.stickerBitmap = AppState.maskBitmap;
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(create);
        assertEquals(View.VISIBLE, create.topThreeImage.getVisibility());
    }

    @Test
    public void nextRendersPicturesWatermarkAndSongThenOpensPreview() throws Exception {
        CreateVideoActivity create = createScreen(true, 2);
        render(create);

        Intent preview = Shadows.shadowOf(create).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File video = new File(files, "WeddingInvitationVideo.mp4");
        assertEquals(video.getAbsolutePath(), preview.getStringExtra("videopath"));
        // fileNo is 0 because no earlier video exists.
        assertEquals(0, preview.getIntExtra("fileNo", -1));
        String probe = probe(video);
        assertTrue(probe, probe.contains("width=960\nheight=540"));
        assertTrue(probe, probe.contains("codec_type=audio"));
        assertEquals(15.0, duration(probe), 0.2);
        // picture one over the whole video at (100, 80), 200x120; picture two at (600, 300) from 5 to 10 s
        assertColor(GREEN, pixel(video, 3, 200, 130));
        assertColor(TEMPLATE, pixel(video, 3, 680, 360));
        int fading = pixel(video, 5.5, 680, 360); // half way through its fade-in
        // At 5.5 s picture two is partly faded in, so the pixel matches neither colour.
        assertFalse(near(TEMPLATE, fading) || near(BLUE, fading));
        assertColor(BLUE, pixel(video, 7.5, 680, 360));
        // At 12 s picture two's 5 to 10 s window has passed, so the template shows again.
        assertColor(TEMPLATE, pixel(video, 12, 680, 360));
        assertColor(GREEN, pixel(video, 12, 200, 130));
        // the watermark at x = W - 120, y = 10: its centre pixel, blended over the template
        Bitmap mark = BitmapFactory.decodeResource(create.getResources(), R.drawable.watermark);
        int cx = mark.getWidth() / 2, cy = mark.getHeight() / 2, m = mark.getPixel(cx, cy);
        float a = Color.alpha(m) / 255f;
        // Blends each channel over the template's (197, 39, 40) by the mark's alpha a; for
        // example, red 255 at a = 0.5 gives 255*0.5 + 197*0.5 = 226.
        assertColor(Color.rgb((int) (Color.red(m) * a + 197 * (1 - a)), (int) (Color.green(m) * a + 39 * (1 - a)),
                (int) (Color.blue(m) * a + 40 * (1 - a))), pixel(video, 1, 840 + cx, 10 + cy));
    }

    @Test
    public void previewOfASecond20SecondVideoGrabsItsFrameAtSixSecondsAndPlaysAndShares() throws Exception {
        CreateVideoActivity create = createScreen(false, 6);
        // A file already taking the first video name makes this render number 1.
        File first = TestFiles.png(new File(files, "WeddingInvitationVideo.mp4"), 4, 4, Color.RED);
        render(create);
        File video = new File(files, "WeddingInvitationVideo1.mp4");
        assertEquals(20.0, duration(probe(video)), 0.2);

        PreviewActivity preview = (PreviewActivity) Launcher.next(create).get();
        assertEquals(1, preview.getIntent().getIntExtra("fileNo", -1));
        // The template copy made by copyVideoToStorage is removed once the render has finished.
        assertFalse(new File(files, "videoone.mp4").exists()); // the template copy is dropped
        Launcher.idleUntil(() -> preview.thumbnail.getVisibility() == View.VISIBLE, 30_000);
        Bitmap thumb = BitmapFactory.decodeFile(new File(files, "WeddingInvitationVideo1.jpg").getPath());
        assertEquals(960, thumb.getWidth());
        assertEquals(540, thumb.getHeight());
        // Each centre is x + 100, y + 60 of a 200x120 placement; picture two at (600, 300) gives
        // (700, 360), which is fully shown at the six-second grab.
        int[][] centres = {{200, 140}, {700, 360}, {200, 360}, {450, 110}, {450, 360}, {700, 160}};
        int[] colors = {GREEN, BLUE, Color.GRAY, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        for (int i = 0; i < 6; i++) {
            assertColor(colors[i], thumb.getPixel(centres[i][0], centres[i][1]));
        }
        assertSame(preview.thumbnailBitmap, ((BitmapDrawable) preview.thumbnail.getDrawable()).getBitmap());
        assertEquals(View.GONE, preview.findViewById(R.id.progressbar).getVisibility());

        playAndShareSendTheVideo(preview, preview.findViewById(R.id.play), video);
    }

    @Test
    public void previewWhoseOldThumbnailCannotBeReplacedSaysTheGrabFailed() throws Exception {
        CreateVideoActivity create = createScreen(true, 1);
        // A directory with a child in place of the old .jpg cannot be deleted or overwritten, so
        // writing the thumbnail fails.
        assertTrue(new File(files, "WeddingInvitationVideo.jpg/x").mkdirs());
        render(create);
        PreviewActivity preview = (PreviewActivity) Launcher.next(create).get();
        Launcher.idleUntil(() -> "failed".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        // On failure the progress bar stays up.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void backAsksBeforeLeavingTheCreateScreen() throws Exception {
        CreateVideoActivity create = createScreen(true, 1);
        create.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Data will be cleared. Continue?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No must close the dialog and keep the screen open; Yes then finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(create.isFinishing());

        create.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(create.isFinishing());
    }

    @Test
    public void renderNeedsNetworkStopsQuietlyWhenCancelledAndReportsAFailure() throws Exception {
        CreateVideoActivity create = createScreen(false, 1);
        // a photo nearly as large as the frame: long enough a render to be stopped half way
        int[] noise = new java.util.Random(1).ints(900 * 480).map(c -> c | 0xff000000).toArray();
        Bitmap photo = Bitmap.createBitmap(noise, 900, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(files, "topone.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Picture one now covers 900x480 at (30, 40) for the whole 20 s.
        AppState.templates.set(0, new PhotoPlacement(0, 20, 900, 480, 10, 30, 40));
        AppState.bannerOne = AppState.maskBitmap = photo;
        ConnectivityManager cm = (ConnectivityManager) create.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is saved so it can be restored after the offline check.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        create.findViewById(R.id.next).performClick();
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
        // Offline, the progress fragment is never created.
        assertNull(create.progressFragment);
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);

        // ffmpeg ended by a signal (return code 255): the progress goes, the screen stays
        create.findViewById(R.id.next).performClick();
        // The first progress report shows ffmpeg is running before it is stopped.
        Launcher.idleUntil(() -> create.seekFraction > 0, 60_000); // ffmpeg reports its progress
        // Destroys every child process of this JVM whose command ends in ffmpeg.
        ProcessHandle.current().descendants().filter(p -> p.info().command().orElse("").endsWith("ffmpeg"))
                .forEach(ProcessHandle::destroy);
        Launcher.idleUntil(() -> !create.progressFragment.isAdded(), 60_000);
        assertFalse(create.isFinishing());
        // Only the earlier no-network toast has been shown, so the cancelled render adds no toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // a render that ffmpeg can't make (the cut song is gone)
        new File(AppState.audioPath).delete();
        create.findViewById(R.id.next).performClick();
        Launcher.idleUntil(create::isFinishing, 60_000);
        // The failure toast shows, the screen finishes, and no preview is started.
        assertEquals("Error occcured! Please try again", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(create).getNextStartedActivity());
    }
}
