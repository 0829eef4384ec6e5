/*
 * Holds the state that the editor screens share through static fields: chosen banners and their
 * file paths, template resources, audio choice, crop range, video size and step flags. Nothing
 * here is synchronised or saved, so values last only as long as the process, and each screen reads
 * and writes them directly.
 */
package app.state;

import android.graphics.Bitmap;

import app.model.PhotoPlacement;

import java.io.File;
import java.util.ArrayList;

public class AppState {
    public static Boolean isLoaded = true;
    /**
     * These boxed Booleans are unboxed when tested in conditions, so setting one to null would
     * throw there.
     */
    public static Boolean needsImageRefresh = false;
    public static Boolean needsReset = false;
    public static Boolean cancelledFlag = false;
    /** Set when the 15/20 s mode changes, so the audio step clears its earlier choice. */
    public static Boolean durationChanged = false;
    public static Bitmap backdropBitmap;
    public static Bitmap maskBitmap;
    public static Bitmap coverBitmap;
    public static ArrayList<PhotoPlacement> templates;
    /**
     * 101 lies outside the slot range 1 to 6, so no single-slot redraw matches until a preview is
     * tapped.
     */
    public static int selectedSlot = 101;
    public static Bitmap overlayBitmap;
    public static Bitmap watermarkBitmap;
    public static File tempFile;
    public static int selectedPosition = 1001;
    /**
     * Starts true, together with durationSeconds at 15. AddDetailOneFragment writes this flag but
     * never durationSeconds, so the two can drift apart.
     */
    public static boolean isFifteenSecondDuration = true;
    public static int durationSeconds = 15;
    public static int wizardStep =  1;
    public static Bitmap bannerOne;
    public static Bitmap bannerTwo;
    public static Bitmap bannerThree;
    public static Bitmap bannerFour;
    public static Bitmap bannerFive;
    public static Bitmap bannerSix;
    public static Bitmap stickerBitmap;
    public static boolean isCancelled = false;
    public static String watermarkPath;
    public static String bannerSixPath;
    public static String bannerFourPath;
    public static String templateVideoPath;
    public static int cropEndSeconds = 0;
    public static String audioPath;
    public static String bannerFivePath;
    public static Bitmap iconBitmap;
    public static int templateVideoRes = 0;
    public static int lastSlot = 0;
    public static boolean firstLaunch = true;
    public static boolean watermarkCopied = false;
    public static int videoWidth;
    public static int videoHeight;
    public static String bannerThreePath;
    public static String bannerOnePath;
    public static String bannerTwoPath;
    public static String audioName;
    public static int cropStartSeconds = 0;
    public static int templateImageRes = 0;
}
