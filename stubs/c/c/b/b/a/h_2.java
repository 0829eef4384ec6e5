package c.c.b.b.a;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the banner view of an ads SDK that can't be had here: an empty view, no ad is ever
 * loaded.
 */
public class h_2 extends FrameLayout {

    public h_2(Context context) {
        super(context);
    }

    public void setAdSize(f_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Load. */
    public void b(e_2 request) {
    }

    /** Destroy. */
    public void a() {
    }

    /** Pause. */
    public void c() {
    }

    /** Resume. */
    public void d() {
    }
}
