package c.c.d;

import android.content.Context;

/**
 * Stand-in for the start-up of an app-services SDK that can't be had here: does nothing.
 */
public class c_2 {

    public static void e(Context context) {
    }
}
