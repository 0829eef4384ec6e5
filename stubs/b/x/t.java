package b.x;

import android.content.Context;

/**
 * Stand-in for the start-up of an SDK that can't be had here: does nothing.
 */
public class t {

    public static void B(Context context) {
    }
}
