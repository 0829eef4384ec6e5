package c.c.b.b.a;

import android.content.Context;

/**
 * Stand-in for the banner size of an ads SDK that can't be had here: a standard 50 dp banner.
 */
public class f_2 {

    /** The banner size for a width in dp. */
    public static f_2 a(Context context, int widthDp) {
        return new f_2();
    }

    /** The banner's height in px. */
    public int b(Context context) {
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }
}
