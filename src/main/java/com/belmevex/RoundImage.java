/*
 * Draws a bitmap as a circle: the shader paints the bitmap into whatever shape is drawn with
 * paint, so drawing a circle clips it. onBoundsChange computes the circle and the shader's matrix
 * each time the bounds change. draw only uses those cached values, so nothing is placed correctly
 * until bounds have been set.
 */
package com.belmevex;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cropped to a circle centred in the drawable's bounds.
 */
public class RoundImage extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader shader;
    private float centerX, centerY, radius;

    public RoundImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        // CLAMP repeats edge pixels outside the bitmap. The matrix set in onBoundsChange scales
        // the bitmap to cover the whole circle.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        float size = Math.min(bounds.width(), bounds.height());
        radius = size / 2f;
        centerX = bounds.exactCenterX();
        centerY = bounds.exactCenterY();
        // Centre-crops the bitmap to the circle's square.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Example: bounds of 100x80 give a size of 80 and a radius of 40. A 200x400 bitmap gets
        // scale 0.4, becoming 80x160. It is shifted by 40 left and 80 up from the centre, so the
        // circle shows the bitmap's middle.
        matrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the corners outside the circle are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's full pixel size, so a wrap_content view sizes itself
        // to the bitmap, not to any circle.
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}
