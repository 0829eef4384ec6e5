/*
 * Draws its image normally, then masks the drawn result inside an offscreen layer so that pixels
 * near each flagged side fade toward transparent. This happens only when an edge length is set and
 * at least one side flag is on. onDraw handles the layer and calls fade once per flagged side.
 * fade paints a gradient rectangle with a DST_IN paint, which scales the layer's pixels by the
 * gradient's alpha. The side flags are public fields that trigger no redraw, so changing them
 * shows on the next draw, while setEdgeLength redraws at once.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture fades to transparent over the edge length on each side whose flag
 * is set.
 */
public class FadingImageView extends AppCompatImageView {

    public boolean fadeTop;
    public boolean fadeBottom;
    public boolean fadeLeft;
    public boolean fadeRight;
    private int edgeLength;
    private final Paint fadePaint = new Paint();

    public FadingImageView(Context context) {
        this(context, null);
    }

    public FadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the already drawn picture and multiplies its alpha by the mask's alpha. The
        // black end of a gradient leaves pixels untouched, and the transparent end clears them.
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** Sets the width of the fade, in px. */
    public void setEdgeLength(int px) {
        // A value of 0 or below turns the fade off entirely (see the check in onDraw).
        edgeLength = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no edge length or no flagged side, drawing skips the offscreen layer and costs
        // nothing extra.
        if (edgeLength <= 0 || !(fadeTop || fadeBottom || fadeLeft || fadeRight)) {
            super.onDraw(canvas);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        int e = edgeLength;
        // The picture is drawn into a layer, and each faded side then scales the layer's alpha
        // from 0 at the edge up to full at the edge length.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        // The picture must be in the layer before the masks are drawn, because DST_IN only acts on
        // pixels already there.
        super.onDraw(canvas);
        if (fadeTop) fade(canvas, 0, 0, 0, e, 0, 0, w, e);
        // Example with h 200 and e 20: the gradient runs from transparent at y 200 to opaque at y
        // 180 and covers only the strip from 180 to 200.
        if (fadeBottom) fade(canvas, 0, h, 0, h - e, 0, h - e, w, h);
        if (fadeLeft) fade(canvas, 0, 0, e, 0, 0, 0, e, h);
        // The right side mirrors the left: transparent at x w, opaque at x w - e. Where two
        // flagged strips overlap at a corner, both masks multiply, so the corner fades more.
        if (fadeRight) fade(canvas, w, 0, w - e, 0, w - e, 0, w, h);
        // Restoring the layer composites the masked picture back onto the view's canvas.
        canvas.restoreToCount(layer);
    }

    /** Masks the rect with a gradient running from transparent at (x0, y0) to opaque at (x1, y1). */
    private void fade(Canvas canvas, float x0, float y0, float x1, float y1, float left, float top, float right, float bottom) {
        // CLAMP holds the end colours past the gradient line, but the rectangle covers only the
        // edge strip, so the rest of the picture stays unmasked. A new shader is built on every
        // call.
        fadePaint.setShader(new LinearGradient(x0, y0, x1, y1, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, fadePaint);
    }
}
