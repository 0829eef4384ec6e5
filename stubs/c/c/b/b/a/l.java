package c.c.b.b.a;

import android.content.Context;

/**
 * Stand-in for the interstitial ad of an ads SDK that can't be had here: no ad is ever loaded.
 */
public class l {

    public l(Context context) {
    }

    /** Sets the ad unit id. */
    public void d(String adUnitId) {
    }

    /** Load. */
    public void b(e_2 request) {
    }

    /** Sets the listener. */
    public void c(c_2 listener) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Show. */
    public void f() {
    }
}
