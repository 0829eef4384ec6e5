/*
 * Exercises the editor screen and the text editor under Robolectric, and also provides the shared
 * static helpers that CreativesTest imports. The helpers navigate from home to the editor, write
 * test PNGs to the cache directory, and answer the gallery pick with a chosen file. They also
 * answer alert dialogs, build single- and multi-finger MotionEvents, and return text results the
 * way the text editor does. The tests check pixels of the rendered views and the saved file,
 * gesture effects on position, scale and rotation, text slot limits, back-button dialogs, and the
 * extras the text editor returns.
 */
package com.pelratec.weddinginvitationvideo;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import app.state.AppState;

import com.pelratec.weddinginvitationvideo.Activity.EditorActivity;
import com.pelratec.weddinginvitationvideo.Activity.ImageCropActivity;
import com.pelratec.weddinginvitationvideo.Activity.TextEditorActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Runs before and after each test so the static flag starts and ends cleared.
     */
    @Before
    @After
    public void reset() throws Exception {
        resetState();
    }

    /** As a fresh process has it: no delete waiting to be reported. */
    static void resetState() {
        // A static field can carry its value from one test to the next within the same process, so
        // it is cleared by hand.
        AppState.needsReset = false;
    }

    /** Home, My Creatives, Create: the editor once set up (in the background). */
    static EditorActivity openEditor() throws Exception {
        // Goes through My Creatives because the editor is reached from its Create button.
        Activity home = Launcher.launch().get();
        click(home, R.id.mycreatives);
        return openEditor(Launcher.next(home).get());
    }

    /** My Creatives' Create: the editor once set up. */
    static EditorActivity openEditor(Activity creatives) throws Exception {
        click(creatives, R.id.create);
        EditorActivity ed = (EditorActivity) Launcher.next(creatives).get();
        // The editor counts as ready only once textFourLayout exists and has its touch listener,
        // so tests never touch a box before its listener is attached.
        Launcher.idleUntil(() -> ed.textFourLayout != null && shadowOf(ed.textFourLayout).getOnTouchListener() != null);
        return ed;
    }

    static File png(String name, int width, int height, int color) throws Exception {
        // Pictures go to the cache directory, apart from the files directory where creatives are
        // listed, so a picked picture never appears as a creative.
        return TestFiles.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), width, height, color);
    }

    static void pick(EditorActivity ed, File png) throws Exception {
        click(ed, R.id.addimage);
        click(ed, R.id.gallery);
        // Clicking gallery records an ACTION_PICK start-for-result; answering it with RESULT_OK
        // and a file Uri delivers that file to the editor as the chosen picture.
        Intent intent = shadowOf(ed).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        shadowOf(ed).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Waits until the layout pass that follows inserting the picture has run, so sizes and
        // positions can be read.
        Launcher.idleUntil(() -> !ed.editorLayout.isLayoutRequested());
    }

    /** Checks the shown dialog's message and presses a button. */
    static void answer(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work posted by the button click before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ACTION_POINTER_DOWN is 5 and ACTION_POINTER_INDEX_SHIFT is 8, so this is 5 | 256 = 261: a
     * pointer-down event for the pointer at index 1.
     */
    static final int SECOND_DOWN = ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT);

    /** A finger at each x,y. */
    static void touch(View view, int action, float... xy) {
        // Coordinates come in x,y pairs; a trailing odd value is ignored. Each pointer's id equals
        // its index, so ids stay the same across successive events.
        int n = xy.length / 2;
        PointerProperties[] properties = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time, event time, meta and button state are 0, and both precisions are 1. The event
        // comes from a pool, so it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One finger from (10, 10) moved by (dx, dy): the view follows it. */
    static void assertDrags(View view, float dx, float dy) throws InterruptedException {
        // The start position is captured first, so the final check measures only this drag.
        float x = view.getX();
        float y = view.getY();
        touch(view, ACTION_DOWN, 10, 10);
        touch(view, ACTION_MOVE, 10 + dx, 10 + dy);
        // Waits until x has changed before lifting the finger, so the final check reads the
        // position the move produced.
        Launcher.idleUntil(() -> view.getX() != x);
        touch(view, ACTION_UP, 10 + dx, 10 + dy);
        // The view must land at its start position plus the finger's offset, within 0.01 px.
        assertEquals(x + dx, view.getX(), 0.01);
        assertEquals(y + dy, view.getY(), 0.01);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The cast assumes a BitmapDrawable; any other drawable throws ClassCastException.
     */
    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int resId(Drawable drawable) {
        // Robolectric's shadow records the resource id a drawable was created from, which lets
        // icons and backgrounds be compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static TextEditorActivity openTextEditor(EditorActivity ed) throws Exception {
        click(ed, R.id.texteditor);
        return (TextEditorActivity) Launcher.next(ed).get();
    }

    static void returnText(EditorActivity ed, int code, Intent data) {
        click(ed, R.id.texteditor);
        // The recorded start-for-result is answered directly with the given code and data, so
        // TextEditorActivity never runs.
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, code, data);
    }

    static Intent text(String text, int color) {
        // Uses the same extra keys the text editor puts in its result.
        return new Intent().putExtra("text", text).putExtra("selectedcolor", color).putExtra("selectedfont", "fonts/english_bebas.ttf");
    }

    @Test
    public void galleryFillsTheTwoPicturesAndSaveWritesTheLayoutAsCreativeAndOpensCrop() throws Exception {
        EditorActivity ed = openEditor();
        click(ed, R.id.addimage);
        // The add-image popup shows with an animation attached; cancel closes it before the first
        // pick.
        assertTrue(ed.popupLayout.isShown());
        assertNotNull(ed.popupLayout.getAnimation());
        click(ed, R.id.cancel);

        pick(ed, png("red.png", 200, 100, Color.RED));
        // (199, 99) is the bottom-right pixel of the 200x100 red picture, so the first picture
        // keeps its full size.
        assertEquals(Color.RED, bitmap(ed.topImage).getPixel(199, 99));
        pick(ed, png("blue.png", 60, 40, Color.BLUE));
        assertEquals(Color.BLUE, bitmap(ed.secondImage).getPixel(59, 39));
        pick(ed, png("green.png", 50, 50, Color.GREEN));
        // Only two picture slots exist, so the third pick is refused with a toast.
        assertEquals("Maximum Two images allowed!", toast());
        ed.fadeOpacityBar.setProgress(2);
        // Changing the fade leaves the second picture's bitmap at its original 60 px width.
        assertEquals(60, bitmap(ed.secondImage).getWidth());

        click(ed, R.id.save);
        answer("Save Image?", AlertDialog.BUTTON_POSITIVE);
        Launcher.idleUntil(ed::isFinishing);
        Intent crop = shadowOf(ed).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        File saved = new File(crop.getStringExtra("path"));
        // Save writes to the files directory, the same place My Creatives reads from.
        assertEquals(ed.getFilesDir(), saved.getParentFile());
        assertTrue(saved.getName().endsWith("creative.png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The saved PNG has exactly the editor layout's size.
        assertEquals(ed.editorLayout.getWidth(), png.getWidth());
        assertEquals(ed.editorLayout.getHeight(), png.getHeight());
        View red = ed.topImage;
        // An offset of (30, 20) is the middle of the 60x40 blue picture; (40, 50) lies inside the
        // 200x100 red one.
        assertEquals(Color.BLUE, png.getPixel(ed.secondImage.getLeft() + 30, ed.secondImage.getTop() + 20));
        assertEquals(Color.RED, png.getPixel(red.getLeft() + 40, red.getTop() + 50));
        // the first picture's edges fade (progress 4: 20 px); around the pictures it is clear
        assertTrue(Color.alpha(png.getPixel(red.getLeft() + 2, red.getTop() + 50)) < 64);
        // The layout's corner is fully transparent: nothing is painted behind the pictures.
        assertEquals(0, png.getPixel(2, 2));
    }

    @Test
    public void opacityPanelTogglesAndItsBarFadesTheSelectedPictureFivePxAStep() throws Exception {
        EditorActivity ed = openEditor();
        click(ed, R.id.opacity);
        // Without a picture, the opacity button only shows a toast and the panel stays hidden.
        assertEquals("Please Add Image First", toast());
        assertFalse(ed.opacityBarsLayout.isShown());

        pick(ed, png("red.png", 200, 200, Color.RED));
        // Picking a picture opens the opacity panel, with the active icon and the primary text
        // colour.
        assertTrue(ed.opacityBarsLayout.isShown());
        assertEquals(R.drawable.ic_baseline_opacity_24, resId(ed.opacityIcon.getDrawable()));
        assertEquals(ed.getColor(R.color.colorPrimary), ed.opacityText.getCurrentTextColor());

        // progress 2: the edges fade over 10 px
        ed.fadeOpacityBar.setProgress(2);
        // The picture is drawn into a 200x200 bitmap, so the fade can be read at exact pixels.
        Bitmap faded = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ed.topImage.draw(new Canvas(faded));
        // At 5 px per step, progress 2 gives a 10 px fade: alpha is about 0 at x 0, about 128
        // halfway at x 5, and full red at x 10.
        assertEquals(0, Color.alpha(faded.getPixel(0, 100)), 16);
        assertEquals(128, Color.alpha(faded.getPixel(5, 100)), 26);
        assertEquals(Color.RED, faded.getPixel(10, 100));

        // A second click hides the panel and switches back to the normal icon.
        click(ed, R.id.opacity);
        assertFalse(ed.opacityBarsLayout.isShown());
        assertEquals(R.drawable.ic_baseline_opacity_24_normal, resId(ed.opacityIcon.getDrawable()));
    }

    @Test
    public void picturesAndTextsDragPinchAndRotate() throws Exception {
        EditorActivity ed = openEditor();
        pick(ed, png("red.png", 200, 100, Color.RED));
        View picture = ed.topImage;
        assertDrags(picture, 50, 80);
        // fingers 100 px apart at 180 degrees, then 150 px apart at 90 degrees, held there
        touch(picture, ACTION_DOWN, 200, 200);
        touch(picture, SECOND_DOWN, 200, 200, 300, 200);
        touch(picture, ACTION_MOVE, 200, 200, 200, 50);
        touch(picture, ACTION_MOVE, 200, 200, 200, 50);
        touch(picture, ACTION_UP, 200, 200);
        assertEquals(1.5f, picture.getScaleY(), 0.001);
        assertEquals(-90f, picture.getRotation(), 0.001);

        // 101 is the result code the text editor returns on done; text goes into the first free
        // slot, textOne.
        returnText(ed, 101, text("Hi", Color.BLUE));
        View box = ed.textOneLayout;
        float tx = box.getX();
        touch(box, ACTION_DOWN, 10, 10);
        touch(box, ACTION_MOVE, 40, 10);
        Launcher.idleUntil(() -> box.getX() != tx);
        touch(box, ACTION_UP, 40, 10);
        // The text box follows the finger's 30 px move along x.
        assertEquals(tx + 30, box.getX(), 0.01);
        // the close button shows while the text is touched and hides two seconds later
        assertTrue(ed.closeTextOne.isShown());
        // Idling for three seconds passes the two-second delay after which the close button hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ed.closeTextOne.isShown());
    }

    @Test
    public void textsFillFourSlotsAFifthIsRefusedAndCloseFreesItsSlot() throws Exception {
        EditorActivity ed = openEditor();
        TextView[] texts = {ed.textOne, ed.textTwo, ed.textThree, ed.textFour};
        // A cancelled result adds no text.
        returnText(ed, Activity.RESULT_CANCELED, null);
        assertFalse(ed.textOneLayout.isShown());
        // Five results into four slots: the fifth is refused with a toast, and slots one to four
        // keep T0 to T3.
        for (int i = 0; i < 5; i++) {
            returnText(ed, 101, text("T" + i, Color.BLUE));
        }
        assertEquals("Only 4 texts are allowed!", toast());
        for (int i = 0; i < 4; i++) {
            assertTrue(texts[i].isShown());
            assertEquals("T" + i, texts[i].getText().toString());
            assertEquals(Color.BLUE, texts[i].getCurrentTextColor());
        }
        // Closing slot two hides it and clears its text.
        click(ed, R.id.closetexttwo);
        assertFalse(ed.textTwoLayout.isShown());
        assertEquals("", texts[1].getText().toString());
        // The next text fills the freed slot two instead of anything after slot four; slot three
        // keeps T2.
        returnText(ed, 101, text("T5", Color.GREEN));
        assertTrue(ed.textTwoLayout.isShown());
        assertEquals("T5", texts[1].getText().toString());
        assertEquals("T2", texts[2].getText().toString());
    }

    @Test
    public void backClosesThePopupThenAsksCancelEditingAndSaveNeedsTheNetwork() throws Exception {
        EditorActivity ed = openEditor();
        // With no active network, Save only toasts and shows no dialog.
        shadowOf(ed.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(ed, R.id.save);
        assertEquals("No Internet connection!", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(ed, R.id.addimage);
        // While the popup is open, back only closes it; no dialog appears.
        ed.onBackPressed();
        assertFalse(ed.popupLayout.isShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(ed, R.id.backbtn);
        // The back button and the system back both ask before leaving; only the positive answer
        // finishes the editor.
        answer("Cancel Editing?", AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ed.isFinishing());
        ed.onBackPressed();
        answer("Cancel Editing?", AlertDialog.BUTTON_POSITIVE);
        assertTrue(ed.isFinishing());
    }

    @Test
    public void textEditorReturnsTextFontColourAndShadowAndTheEditorShowsThem() throws Exception {
        EditorActivity ed = openEditor();
        TextEditorActivity te = openTextEditor(ed);
        TextView preview = te.previewText;
        // Done with empty text shows a toast and keeps the text editor open.
        click(te, R.id.done);
        assertEquals("Please Enter text", toast());
        assertFalse(te.isFinishing());
        ((RadioButton) te.findViewById(R.id.marathi)).setChecked(true);
        // Choosing Marathi shows the help text, switches the font previews to the Marathi sample
        // and selects the khand font; the textfour tile then selects the poppins one.
        assertTrue(te.marathiHelpText.isShown());
        assertEquals("अबक", te.fontNineView.getText().toString());
        assertEquals("fonts/keypadmarathi_khand.ttf", te.fontPath);
        click(te, R.id.textfour);
        assertEquals("fonts/keypadmarathi_poppins.ttf", te.fontPath);
        // Switching back to English hides the help and restores the ABC previews.
        te.englishRadio.setChecked(true);
        assertFalse(te.marathiHelpText.isShown());
        assertEquals("ABC", te.fontNineView.getText().toString());

        te.editText.setText("Hello");
        click(te, R.id.textthree);
        // The selected font tile gets the blue gradient background.
        assertEquals(R.drawable.button_blue_gradient, resId(te.fontThreeView.getBackground()));
        te.sizeSeekBar.setProgress(6);
        // Progress 6 gives 60 sp, which is 6 × 10 sp converted to pixels with scaledDensity.
        assertEquals(60 * te.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01);
        preview.setTextColor(Color.RED);
        click(te, R.id.color);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        View box = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the dialog out
        // Touching the middle of the hue bar selects a hue of 180 degrees; the top-right corner of
        // the saturation/brightness box gives full saturation and brightness, which together make
        // cyan.
        touch(hue, ACTION_DOWN, 1, hue.getHeight() / 2f);
        touch(box, ACTION_DOWN, box.getWidth() - 1, 0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int cyan = preview.getCurrentTextColor();
        assertEquals(0xFF01FFFF, cyan); // the picker's HSV rounding of pure cyan

        click(te, R.id.shadow_layout);
        // The assertions match offsets of bar progress minus 8: Y progress 5 gives dy -3, and
        // later X progress 10 gives dx 2. The radius equals its progress.
        te.shadowXSeekBar.setProgress(12);
        te.shadowYSeekBar.setProgress(5);
        te.shadowRadiusSeekBar.setProgress(3);
        assertEquals(-3f, preview.getShadowDy(), 0);
        assertEquals(3f, preview.getShadowRadius(), 0);
        assertEquals(Color.BLACK, preview.getShadowColor());
        // Clearing the shadow sets the radius to 0; the shadow is then set again so the result
        // still carries one.
        click(te, R.id.clearshadow);
        assertEquals(0f, preview.getShadowRadius(), 0);
        click(te, R.id.shadow_layout);
        te.shadowXSeekBar.setProgress(10);
        te.shadowRadiusSeekBar.setProgress(2);

        click(te, R.id.done);
        assertTrue(te.isFinishing());
        // The result carries the text, the chosen font's path, the picked colour and the shadow
        // flag and colour.
        assertEquals(101, shadowOf(te).getResultCode());
        Intent result = shadowOf(te).getResultIntent();
        assertEquals("Hello", result.getStringExtra("text"));
        assertEquals("fonts/english_josefin.ttf", result.getStringExtra("selectedfont"));
        assertEquals(cyan, result.getIntExtra("selectedcolor", 0));
        assertTrue(result.getBooleanExtra("shadow", false));
        assertEquals(Color.BLACK, result.getIntExtra("SHADOW_COLOR", 0));
        // Feeding that result to the editor fills textOne with the text, colour and shadow (dx 2,
        // radius 2).
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, 101, result);
        assertEquals("Hello", ed.textOne.getText().toString());
        assertTrue(ed.textOne.isShown());
        assertEquals(cyan, ed.textOne.getCurrentTextColor());
        assertEquals(2f, ed.textOne.getShadowDx(), 0);
        assertEquals(2f, ed.textOne.getShadowRadius(), 0);
    }

    @Test
    public void textEditorStyleTileReturnsTheTextureAndTheEditorPaintsTheTextWithIt() throws Exception {
        EditorActivity ed = openEditor();
        TextEditorActivity te = openTextEditor(ed);
        ImageView tile = te.styleOneView;
        Launcher.idleUntil(() -> tile.getDrawable() != null);
        // The style tile is a 50 px round picture: transparent at the corner and opaque at the
        // centre.
        Bitmap circle = bitmap(tile);
        assertEquals(50, circle.getWidth());
        assertEquals(0, circle.getPixel(0, 0));
        assertEquals(255, Color.alpha(circle.getPixel(25, 25)));

        te.editText.setText("Hello");
        tile.performClick();
        // Choosing a style shows the texture background and hides the plain preview text.
        assertEquals(View.VISIBLE, te.styleOneBgView.getVisibility());
        assertTrue(te.textureBgView.isShown());
        assertFalse(te.previewText.isShown());
        click(te, R.id.shadow_layout);
        // Shadow is refused for a texture style.
        assertEquals("Shadow not applicable for Gradient!", toast());
        click(te, R.id.done);
        Intent result = shadowOf(te).getResultIntent();
        // A styled result carries the style drawable and size 170, and no colour or shadow extras.
        assertEquals(R.drawable.gradone, result.getIntExtra("selectedstyle", 0));
        assertEquals(170, result.getIntExtra("size", 0));
        assertFalse(result.hasExtra("selectedcolor") || result.hasExtra("shadow"));

        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, 101, result);
        // The editor shows a styled text as an image instead of in the TextView.
        assertFalse(ed.textOne.isShown());
        assertTrue(ed.textOneImage.isShown());
        Bitmap styled = bitmap(ed.textOneImage);
        Bitmap texture = BitmapFactory.decodeResource(ed.getResources(), R.drawable.gradone);
        // The styled image is as wide as the texture it is cut from.
        assertEquals(texture.getWidth(), styled.getWidth());
        int painted = 0;
        for (int y = 0; y < styled.getHeight(); y++) {
            for (int x = 0; x < styled.getWidth(); x++) {
                // Every fully opaque pixel must equal the texture's pixel at the same place, so
                // the text is painted with the texture itself.
                if (Color.alpha(styled.getPixel(x, y)) == 255) {
                    assertEquals(texture.getPixel(x, y), styled.getPixel(x, y));
                    painted++;
                }
            }
        }
        // More than 1000 painted pixels proves the text is actually drawn; the bottom-right corner
        // stays transparent.
        assertTrue(painted > 1000);
        assertEquals(0, styled.getPixel(styled.getWidth() - 1, styled.getHeight() - 1));
    }
}
