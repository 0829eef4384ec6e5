/*
 * Checks the home screen's buttons under Robolectric. With no network, the Add Details, gallery
 * and creatives buttons only show a toast. With a network they open their screens, copy the
 * watermark into the files directory once, and reset the wizard state. The demo screen sends
 * YouTube view intents either to an installed app or to the web, and the wizard and editor each
 * hold one banner view in their ad containers. AppState is static, so the @Before method clears
 * its watermark fields before each test.
 */
package com.pelratec.weddinginvitationvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.state.AppState;
import c.c.b.b.a.h_2;

import app.invite.editor.AddDetailOneFragment;
import com.pelratec.weddinginvitationvideo.Activity.EditorActivity;
import com.pelratec.weddinginvitationvideo.Activity.MyCreativesActivity;
import com.pelratec.weddinginvitationvideo.Activity.MyGalleryActivity;
import com.pelratec.weddinginvitationvideo.Activity.VideoDemoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void freshState() {
        // Static fields could otherwise carry values over from another test.
        AppState.watermarkCopied = false;
        AppState.watermarkPath = null;
    }

    @Test
    public void withoutNetworkTheThreeButtonsToastAndOpenNothing() throws Exception {
        Activity home = Launcher.launch().get();
        // A null active network makes the app see no connection.
        Shadows.shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.two, R.id.three, R.id.mycreatives}) {
            // Resetting makes each pass check its own toast rather than one left over from the
            // previous button.
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
            assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        }
        // A refused click must also skip the watermark copy.
        assertFalse(new File(home.getFilesDir(), "watermark.png").exists());
        assertFalse(AppState.watermarkCopied);
    }

    @Test
    public void galleryAndCreativesOpenAndWatermarkIsCopiedOnce() throws Exception {
        Activity home = Launcher.launch().get();
        File watermark = new File(home.getFilesDir(), "watermark.png");

        home.findViewById(R.id.three).performClick();
        // The copy happens during the click itself, before the next screen is built.
        assertTrue(watermark.length() > 0);
        assertTrue(AppState.watermarkCopied);
        Activity gallery = Launcher.next(home).get();
        assertTrue(gallery instanceof MyGalleryActivity);
        assertEquals("My Gallery", ((AppCompatActivity) gallery).getSupportActionBar().getTitle());

        home.findViewById(R.id.mycreatives).performClick();
        Activity creatives = Launcher.next(home).get();
        assertTrue(creatives instanceof MyCreativesActivity);
        assertTrue(creatives.findViewById(R.id.create).isShown());

        // Once copied, later clicks leave the watermark alone, even when the file has gone.
        assertTrue(watermark.delete());

        // Add Details starts the wizard afresh at step 1.
        AppState.wizardStep = 3;
        // Stale values are set first so the click can be seen to reset them.
        AppState.needsImageRefresh = true;
        AppState.isCancelled = true;
        home.findViewById(R.id.two).performClick();
        assertEquals(1, AppState.wizardStep);
        assertFalse(AppState.needsImageRefresh);
        assertFalse(AppState.isCancelled);
        // Launcher.launch was not called again, so watermarkCopied stays true and the deleted file
        // is not copied back.
        assertFalse(watermark.exists());
        AppCompatActivity wizard = (AppCompatActivity) Launcher.next(home).get();
        // The wizard's container must hold the first step's fragment.
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.containerLayout) instanceof AddDetailOneFragment);
    }

    @Test
    public void videoDemoSendsYoutubeAppOrWebIntentsAndBackArrowFinishes() throws Exception {
        Activity home = Launcher.launch().get();
        home.findViewById(R.id.demo).performClick();
        AppCompatActivity demo = (AppCompatActivity) Launcher.next(home).get();
        assertTrue(demo instanceof VideoDemoActivity);
        Toolbar toolbar = demo.findViewById(R.id.toolbar);
        assertEquals("Video Demo", toolbar.getTitle());

        // No app takes vnd.youtube: the browser gets the web watch page.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the web URL gets a handler here.
        addResolver(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=NDuAcr5blk8")));
        demo.findViewById(R.id.onevideo).performClick();
        assertView(demo, "http://www.youtube.com/watch?v=NDuAcr5blk8");
        assertNull(Shadows.shadowOf(demo).getNextStartedActivity());

        // With a YouTube app installed, the app gets the video id.
        addResolver(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:NDuAcr5blk8")));
        // Resolvers are registered per exact URI, so each video id needs its own.
        addResolver(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:_Hh4w5km1R4")));
        demo.findViewById(R.id.onevideo).performClick();
        assertView(demo, "vnd.youtube:NDuAcr5blk8");
        demo.findViewById(R.id.twovideo).performClick();
        assertView(demo, "vnd.youtube:_Hh4w5km1R4");
        assertNull(Shadows.shadowOf(demo).getNextStartedActivity());

        // The toolbar's navigation button is found by its type. The loop keeps the last
        // ImageButton, and if there is none, back stays null and the click throws.
        ImageButton back = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                back = (ImageButton) toolbar.getChildAt(i);
            }
        }
        back.performClick();
        assertTrue(demo.isFinishing());
    }

    @Test
    public void bannerStandInsSitInTheWizardsAndEditorsAdContainers() throws Exception {
        Activity home = Launcher.launch().get();
        home.findViewById(R.id.two).performClick();
        assertBanner(Launcher.next(home).get());

        home.findViewById(R.id.mycreatives).performClick();
        Activity creatives = Launcher.next(home).get();
        // The create button on My Creatives opens the editor.
        creatives.findViewById(R.id.create).performClick();
        Activity editor = Launcher.next(creatives).get();
        assertTrue(editor instanceof EditorActivity);
        assertBanner(editor);
    }

    /**
     * Registers a resolving activity under a made-up package name so the package manager can
     * resolve the intent; no such class has to exist.
     */
    static void addResolver(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "com.example.viewer.View";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static void assertView(Activity from, String uri) {
        // This consumes the next started intent, so calls must follow the order of the clicks.
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(uri, sent.getDataString());
    }

    private static void assertBanner(Activity activity) {
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        // The container's only child must be an h_2.
        assertTrue(banner instanceof h_2);
        float density = activity.getResources().getDisplayMetrics().density;
        // The minimum height is 50 dp in pixels: 50 at density 1.0, 100 at density 2.0.
        assertEquals(Math.round(50 * density), container.getMinimumHeight());
    }
}
