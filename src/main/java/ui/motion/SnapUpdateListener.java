/*
 * Update listener that SpringFlingController attaches to its fling animation: on each call of a,
 * it checks the view's visible bounds and, if they are past topLimit or bottomLimit, springs to
 * that edge with the current velocity.
 */
package ui.motion;

import android.graphics.Rect;

import b.l.a.b_2;

public final class SnapUpdateListener implements b_2.l {
    public final SpringFlingController owner;

    @Override
    public final void a(b_2 animation, float value, float velocity) {
        Rect rect = this.owner.getVisibleBounds();
        if (this.owner.isOutOfBounds(rect)) {
            this.owner.springToEdge(rect, velocity);
        }
    }

    public SnapUpdateListener(SpringFlingController owner) {
        super();
        this.owner = owner;
    }
}
