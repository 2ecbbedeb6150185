/*
 * Shows a drawable through an image matrix that starts as a centred fit, then scales it around a
 * pinch focus or a double-tap point and moves it with one-finger drags. The matrix and the zoom
 * value are shared state. fitImage resets both when the drawable or the view size changes. zoomBy
 * clamps zoom to 1..maxZoom and post-scales the matrix. Every scale or drag ends in keepInView,
 * which re-centres or clamps the mapped image bounds before the matrix is applied. onTouchEvent
 * feeds both detectors first, then pans, and tells the parent whether it may take the drag.
 */
package com.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image, then zooms by pinch or double tap (up to the max zoom) and pans
 * while zoomed. While zoomed it keeps drags from the parent (e.g. a ViewPager).
 */
public class TouchImageView extends ImageView {

    /**
     * Maps drawable coordinates to view coordinates; every change is composed with post* calls, so
     * a new scale or shift applies on top of what is already shown.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Previous touch position in view pixels; each move is turned into a delta against it.
     */
    private final PointF last = new PointF();
    private float maxZoom = 3f;
    /**
     * Zoom relative to the fitted scale, so 1 means fitted; zoomBy keeps it within 1..maxZoom.
     */
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the fitted size and half the max zoom (at least 2x).
                float target = zoom > 1f ? 1f : Math.min(maxZoom, Math.max(2f, maxZoom / 2f));
                // zoomBy takes a relative factor, so the target is divided by the current zoom:
                // with the default maxZoom 3 the target is max(2, 1.5) = 2, so from zoom 1 the
                // factor is 2, and from zoom 2.5 back to 1 it is 0.4.
                zoomBy(target / zoom, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before the first layout the view is 0 x 0 and fitImage returns early, so onSizeChanged
        // does the fit once the size is known.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the image scaled to fit the view and resets the zoom. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (getWidth() == 0 || getHeight() == 0 || drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // The smaller ratio makes the whole image fit: a 2000 x 1000 image in a 1080 x 1920 view
        // gives min(0.54, 1.92) = 0.54, i.e. 1080 x 540, shifted down by (1920 - 540) / 2 = 690.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f, (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The factor is recomputed from the clamped target, so the matrix only gets the allowed
        // step: zoom 2.5 times 2 with maxZoom 3 clamps to 3, giving a factor of 1.2.
        float target = Math.max(1f, Math.min(maxZoom, zoom * factor));
        factor = target / zoom;
        zoom = target;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInView();
    }

    /** Centres an image smaller than the view and stops a larger one from leaving a gap at an edge. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the drawable's bounds through the current matrix to find where the image lies on
        // screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Returns the offset for one axis. A scaled image that fits is centred: size 1000, start 100,
     * end 500 gives (1000 - 400) / 2 - 100 = 200. A larger one has a gap at its start pulled back
     * to 0, or its end pushed out to size; otherwise it is left alone.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning during a pinch, where the scale detector already moves the image, nor
                // at zoom 1, where the image is fitted.
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                // Updated even when no pan happens, so the first drag after zooming starts without
                // a jump.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, tracking continues from the other pointer (index 1 if
                // index 0 lifted, else index 0), so the next move does not jump by the distance
                // between the fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(remaining), event.getY(remaining));
                break;
        }
        // True while zoomed keeps the parent from taking horizontal drags; false at the fitted
        // size lets it swipe again.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        return true;
    }
}
