/*
 * Draws a filled rounded rectangle on a new bitmap of the same size, then paints the source over
 * it so only pixels inside the shape remain.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Returns a copy of a bitmap with rounded corners.
 */
public class RoundedCornerImage {

    public Bitmap roundCornerImage(Bitmap src, int radius) {
        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps source pixels only where the rounded shape was drawn; radius 0 gives a
        // plain square copy.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);
        return output;
    }
}
