package ui.motion;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

import b.l.a.b_2;
import b.l.a.c_2;
import b.l.a.d_2;
import b.l.a.e_2;
import b.l.a.f_2;

/**
 * [SpringFlingController] determines when and where to snap during dragging and also handles the
 * snapping animation when called through [snapToBounds] or after [flingWithVelocity].
 *
 * @property targetView View that the snapping logic is applied to.
 * @property topLimit Snapping point for the top edge when the target view's top lies below this value.
 * @property bottomLimit Snapping point for the bottom edge when the target view's bottom lies above this value.
 * @property minScale Upper bound of the scale used when computing the snapping bounds.
 */

public final class SpringFlingController implements DragAnimation {

    /**
     * ObjectAnimator used to scroll the view to the edge of the screen. Each controller takes its
     * own copy of it for [targetView] in the constructor.
     */
    public static final ObjectAnimator translateYAnimator;

    /** This property applies modifications to the Y translation of a view. */
    public static final d_2 yProperty;

    /** Default spring force. */
    public static final f_2 springForce;

    public final View targetView;
    public final float topLimit;
    public final float bottomLimit;
    public final float minScale;
    public final e_2 springAnimation;
    public final c_2 flingAnimation;
    public final ObjectAnimator translateAnimator;
    public final b_2.l updateListener;

    /**
     * Each instance clones the static translateYAnimator, so translateBy moves this controller's
     * own view.
     */
    public SpringFlingController(View targetView, float topLimit, float bottomLimit, float minScale) {
        // Position is driven through yProperty, the absolute View Y (top plus translationY), so
        // edge targets are in the parent's coordinates, like the hit rect.
        e_2 spring = new e_2(targetView, yProperty);
        spring.u = springForce;

        c_2 fling = new c_2(targetView, b_2.s);
        fling.i(3.0F);

        this.targetView = targetView;
        this.topLimit = topLimit;
        this.bottomLimit = bottomLimit;
        this.minScale = minScale;
        this.springAnimation = spring;
        this.flingAnimation = fling;
        this.translateAnimator = translateYAnimator.clone();
        this.updateListener = new SnapUpdateListener(this);
        this.translateAnimator.setTarget(this.targetView);
    }

    @Override
    public void snapToBounds() {
        Rect rect = this.getVisibleBounds();
        if (this.isOutOfBounds(rect)) {
            // Velocity 0 because this snap starts from rest, unlike the handover from a fling.
            this.springToEdge(rect, 0.0F);
        }
    }

    @Override
    public void flingWithVelocity(float velocity) {
        // Cancelling first also detaches updateListener, so it is handed over again on the next
        // line.
        this.cancelAnimations();
        this.flingAnimation.b(this.updateListener);
        this.flingAnimation.a = velocity;
        this.flingAnimation.g();
    }

    public final void springToEdge(Rect rect, float velocity) {
        // Clamps scaleX to [1, minScale]. Above minScale, the edge is computed as if the view were
        // at minScale. Below 1, it is treated as unscaled.
        float scale = this.minScale < this.targetView.getScaleX() ? this.minScale : (this.targetView.getScaleX() < 1.0F ? 1.0F : this.targetView.getScaleX());
        // Half the extra height from scaling. Example: height 200, scale 1.5 gives (300 - 200) / 2
        // = 50.
        float offset = ((float) this.targetView.getHeight() * scale - (float) this.targetView.getHeight()) / 2;
        float edgeY;
        // The top gap wins when both edges are out, because this branch is checked first.
        if (this.topLimit < rect.top) {
            this.cancelAnimations();
            // Adding offset puts the scaled top edge on topLimit rather than the unscaled one.
            // Example: topLimit 0, offset 50 gives Y 50.
            edgeY = this.topLimit + offset;
            e_2 spring = this.springAnimation;
            spring.a = velocity;
            spring.i(edgeY);
        } else {
            // Neither edge is out, so the running animations are left alone.
            if (!((float) rect.bottom < this.bottomLimit)) {
                return;
            }

            this.cancelAnimations();
            // Example: bottomLimit 1000, height 200, offset 50 gives 750, so 750 + 200 + 50 puts
            // the scaled bottom on 1000.
            edgeY = this.bottomLimit - (float) this.targetView.getHeight() - offset;
            e_2 spring = this.springAnimation;
            spring.a = velocity;
            spring.i(edgeY);
        }
    }

    /**
     * Stops all three motions before a new one starts, so two animations never write Y at the same
     * time.
     */
    public final void cancelAnimations() {
        this.translateAnimator.cancel();
        this.springAnimation.c();
        this.flingAnimation.c();
        // detach the update listener by clearing its slot in the listener list
        ArrayList listeners = this.flingAnimation.l;
        int index = listeners.indexOf(this.updateListener);
        if (index >= 0) {
            listeners.set(index, null);
        }
    }

    @Override
    public void translateBy(float offset) {
        this.cancelAnimations();
        // Relative to the current translation, so repeated calls accumulate.
        this.translateAnimator.setFloatValues((new float[]{this.targetView.getTranslationY() + offset}));
        this.translateAnimator.start();
    }

    public final Rect getVisibleBounds() {
        Rect rect = new Rect();
        this.targetView.getHitRect(rect);
        // Zoomed past minScale: shrink the hit rect to the size it would have at minScale.
        // Example: height 300, scaleY 1.5, minScale 1.2: inset (300 - 240) / 2 = 30 per side.
        if (this.minScale < this.targetView.getScaleY()) {
            int insetY = (int) (((float) rect.height() - this.minScale / this.targetView.getScaleY() * (float) rect.height()) / (float) 2);
            int insetX = (int) (((float) rect.width() - this.minScale / this.targetView.getScaleY() * (float) rect.width()) / (float) 2);
            rect = new Rect(rect.left + insetX, rect.top + insetY, rect.right - insetX, rect.bottom - insetY);
        } else if (this.targetView.getScaleY() < 1.0F) {
            // Zoomed out: grow the hit rect back to the unscaled size, as springToEdge treats it.
            int insetY = (this.targetView.getHeight() - rect.height()) / 2;
            int insetX = (this.targetView.getWidth() - rect.width()) / 2;
            rect = new Rect(rect.left - insetX, rect.top - insetY, rect.right + insetX, rect.bottom + insetY);
        }

        return rect;
    }

    public final boolean isOutOfBounds(Rect rect) {
        // True when there is a gap above topLimit or below bottomLimit. Touching either limit
        // exactly counts as in bounds.
        return this.topLimit < rect.top || rect.bottom < this.bottomLimit;
    }

    static {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setProperty(View.TRANSLATION_Y);
        animator.setInterpolator(null); // set null so that it defaults to LinearInterpolator
        // Zero duration makes start() jump straight to the end value, so translateBy follows the
        // finger without lag.
        animator.setDuration(0L);
        translateYAnimator = animator;

        yProperty = new d_2("Y") {
            @Override
            public float a(Object object) {
                View view = (View) object;
                return view.getY();
            }

            @Override
            public void b(Object object, float value) {
                View view = (View) object;
                view.setY(value);
            }
        };

        // One force object shared by every controller's spring.
        f_2 force = new f_2();
        force.b(50.0F);
        force.a(1.0F);
        springForce = force;
    }
}
