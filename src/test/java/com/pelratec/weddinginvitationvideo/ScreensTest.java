/*
 * Opens the guidelines and stickers screens straight from explicit intents under Robolectric and
 * checks what each one shows. The guidelines test reads the numbered points spread over three text
 * views, then follows both app links twice: first with only the web listings resolvable, then with
 * market links resolvable too. The stickers test scrolls the list row by row and compares each
 * shown bitmap with a decoded drawable, so it pins both the sticker order and the one-column
 * layout with dividers.
 */
package com.pelratec.weddinginvitationvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratec.weddinginvitationvideo.Activity.GuidelinesActivity;
import com.pelratec.weddinginvitationvideo.Activity.StickersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Guidelines and Stickers: nothing in the app opens them, so they start from their intents. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * setup runs create, start and resume and makes the activity visible, so views are laid out
     * before a test reads them.
     */
    private static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    @Test
    public void guidelinesShowSevenPointsAndOpenStoreOrWebListings() {
        GuidelinesActivity guide = start(GuidelinesActivity.class);
        String text = "";
        // The three texts are joined with nothing between them, so any break between the last
        // point of one view and the first of the next must come from the texts themselves.
        for (int id : new int[]{R.id.guide, R.id.one, R.id.two}) {
            text += ((TextView) guide.findViewById(id)).getText();
        }
        // Splits on blank lines with any spaces around them, e.g. "1. A\n\n 2. B" gives "1. A" and
        // "2. B"; trim stops a leading break from making an empty first piece.
        String[] points = text.trim().split("\\s*\n\n\\s*");
        assertEquals(7, points.length);
        for (int i = 0; i < 7; i++) {
            // Each point must start with its own number from 1 to 7, then a full stop and a space;
            // the point's text is the failure message.
            assertTrue(points[i], points[i].startsWith((i + 1) + ". "));
        }
        // The last two points name the two apps behind the oneapplink and twoapplink buttons
        // checked below.
        assertTrue(points[5].contains("Birthday"));
        assertTrue(points[6].contains("Marathi Font"));

        // No store app: the web listings open.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.example.";
        HomeTest.addResolver(new Intent(Intent.ACTION_VIEW, Uri.parse(web + "birthdaybanner")));
        HomeTest.addResolver(new Intent(Intent.ACTION_VIEW, Uri.parse(web + "marathieditor")));
        // Only the web URIs resolve at this point, so each click must open the web listing.
        guide.findViewById(R.id.oneapplink).performClick();
        HomeTest.assertView(guide, web + "birthdaybanner");
        guide.findViewById(R.id.twoapplink).performClick();
        HomeTest.assertView(guide, web + "marathieditor");

        // A store app takes the market links.
        HomeTest.addResolver(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.birthdaybanner")));
        HomeTest.addResolver(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.marathieditor")));
        // Market URIs now resolve as well, and the same buttons open them in preference to the web
        // listings that are still registered.
        guide.findViewById(R.id.oneapplink).performClick();
        HomeTest.assertView(guide, "market://details?id=com.example.birthdaybanner");
        guide.findViewById(R.id.twoapplink).performClick();
        HomeTest.assertView(guide, "market://details?id=com.example.marathieditor");
        // No launch is left queued beyond the four checked above.
        assertNull(Shadows.shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void stickersListTheStickerImagesInOneColumnWithDividers() {
        StickersActivity stickers = start(StickersActivity.class);
        RecyclerView list = stickers.findViewById(R.id.sticker_listview);
        // Twelve drawables, in the order the list must show them.
        int[] expected = {R.drawable.onessten, R.drawable.onessfifteen, R.drawable.onessone,
                R.drawable.onesssix, R.drawable.onesseleven, R.drawable.onesseight, R.drawable.onessnine,
                R.drawable.onessfour, R.drawable.onesseighteen, R.drawable.onessseventeen,
                R.drawable.onesssixteen, R.drawable.onessthree};
        assertEquals(expected.length, list.getAdapter().getItemCount());
        // The list must use a GridLayoutManager with a single span and carry exactly two
        // DividerItemDecorations.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getItemDecorationCount());
        assertTrue(list.getItemDecorationAt(0) instanceof DividerItemDecoration);
        assertTrue(list.getItemDecorationAt(1) instanceof DividerItemDecoration);

        for (int i = 0; i < expected.length; i++) {
            // Scrolling and then idling the main looper lays out row i;
            // findViewHolderForAdapterPosition returns null for a position that has no bound view.
            list.scrollToPosition(i);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ImageView row = (ImageView) list.findViewHolderForAdapterPosition(i).itemView;
            // One column: each row spans the list's width beside its divider; dividers below and right.
            RecyclerView.LayoutManager lm = list.getLayoutManager();
            assertTrue(lm.getRightDecorationWidth(row) > 0 && lm.getBottomDecorationHeight(row) > 0);
            assertEquals(0, row.getLeft());
            // Row width plus the right divider fills the list, e.g. a 320 px list with a 1 px
            // divider leaves a 319 px row.
            assertEquals(list.getWidth(), row.getWidth() + lm.getRightDecorationWidth(row));
            assertTrue(row.getHeight() > 0);
            BitmapDrawable shown = (BitmapDrawable) row.getDrawable();
            // sameAs compares pixel data, so each row must show the decoded drawable at its own
            // index, which fixes the order.
            assertTrue("row " + i, shown.getBitmap().sameAs(BitmapFactory.decodeResource(stickers.getResources(), expected[i])));
        }
    }
}
