/*
 * Starts the app from its launcher entry and follows the home screen's second button into the
 * invitation wizard. Along the way it checks that this click copies the bundled watermark drawable
 * byte for byte into watermark.png in the files directory and records that path in AppState. It
 * also checks that the wizard opens with its step container shown.
 */
package com.pelratec.weddinginvitationvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.state.AppState;

import com.pelratec.weddinginvitationvideo.Activity.AddDetailsActivity;
import com.pelratec.weddinginvitationvideo.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensHomeAndAddDetailsCopiesWatermarkAndOpensWizard() throws Exception {
        Activity home = Launcher.launch().get();
        assertTrue(home instanceof MainActivity);
        assertTrue(home.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));

        // The watermark file must already exist right after this click, before the wizard is taken
        // from Launcher.next.
        home.findViewById(R.id.two).performClick();

        File watermark = new File(home.getFilesDir(), "watermark.png");
        assertEquals(watermark.getAbsolutePath(), AppState.watermarkPath);
        // openRawResource returns the drawable's stored bytes, so the comparison is against the
        // file as packaged, not against a re-encoded bitmap.
        try (InputStream in = home.getResources().openRawResource(R.drawable.watermark)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(watermark.toPath()));
        }
        Activity wizard = Launcher.next(home).get();
        assertTrue(wizard instanceof AddDetailsActivity);
        assertTrue(wizard.findViewById(R.id.containerLayout).isShown());
    }
}
