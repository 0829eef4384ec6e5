/*
 * Runs the launcher activity under Robolectric and prints every visible, non-empty text in its
 * window by walking the view tree. It then lays the decor view out at a fixed 1080x1920 size,
 * draws it into a bitmap of the same size and writes that as a PNG. The test asserts nothing; its
 * output is the printed texts and the written file.
 */
package com.pelratec.weddinginvitationvideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): launches it as Android's launcher does, prints the texts on the
 * screen and saves the screen as target/start.png. Run by name only, not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = Launcher.launch().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getClass().getName());
        printTexts(root);
        // Measuring with EXACTLY specs and laying out at 0,0 to 1080,1920 gives the decor view the
        // same size as the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if the target folder is missing, opening
        // the stream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown also checks ancestors, so texts inside hidden containers are skipped, as are
        // empty ones.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Recursion visits children depth-first in child order, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
