/*
 * Turns a bitmap into a circle. It takes the largest centred square of the source and paints it
 * through a bitmap shader as an anti-aliased filled circle on a new transparent ARGB_8888 bitmap,
 * leaving the corners outside the circle transparent. It follows Picasso's Transformation
 * contract, where key names the transformation for caching; the key has no parameters, so every
 * use shares one identity.
 */
package image.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: a 400x300 source gives size 300, x 50 and y 0. Translating by -50 puts the
        // centered 300x300 square under the circle.
        int size = Math.min(source.getWidth(), source.getHeight());

        // Integer division drops half a pixel when the size difference is odd; for example,
        // 301x300 gives x 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // For a square source, x and y are both 0 and the shader needs no offset.
        if (x != 0 || y != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float radius = size / 2f;
        // The centre and radius are both size / 2, so the circle touches all four sides of the new
        // bitmap.
        canvas.drawCircle(radius, radius, radius, paint);
        // The source is recycled before returning, so callers must not use it afterwards. Only the
        // new square bitmap stays valid.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "CropCircleTransformation()";
    }

}
