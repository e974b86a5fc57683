/*
 * Makes an ImageView zoomable by taking over its touch listener and using a MATRIX scale type. The
 * image matrix is baseMatrix, which fits the drawable into the view, followed by zoomMatrix, which
 * holds the user's scale and pan. Gestures change zoomMatrix and then call apply. apply corrects
 * the pan so the picture stays centred or covers the view, and then sets the combined matrix.
 * update rebuilds the fit and clears the zoom.
 */
package com.obrefen.moviepic.weight.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture is fitted to the view, zooms with two fingers or a
 * double tap (1x to 3x), and moves while zoomed. A single tap goes to the view tap listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    /**
     * Fitted placement of the drawable, rebuilt only by update.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan on top of the fit; its scale of 1 means unzoomed.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * baseMatrix followed by zoomMatrix; rebuilt in each apply and handed to the view.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // The factor is clamped so the zoom stays within 1x to 3x: at scale 2.5 a factor
                // of 1.4 becomes 1.2; at scale 1.5 a factor of 0.5 becomes about 0.667.
                factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning is allowed at any scale; at 1x apply centres the picture again, so it
                // does not move.
                zoomMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed past 1x it resets to the fit; otherwise it doubles about the tap point.
                if (getScale() > 1.01f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // This is the zoom over the fit only, because baseMatrix is not included.
        return values[Matrix.MSCALE_X];
    }

    /** Fits the picture to the view again and drops the zoom, after a new picture or size. */
    public void update() {
        Drawable d = imageView.getDrawable();
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        zoomMatrix.reset();
        baseMatrix.reset();
        // An empty view or a drawable with no intrinsic size leaves baseMatrix as identity.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER scales the drawable evenly to fit inside the view and centres it.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps the picture over the view while zoomed, centred while smaller, and draws it. */
    private void apply() {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's own bounds through the combined matrix to find where it is drawn
            // on screen.
            drawMatrix.mapRect(rect);
            int w = imageView.getWidth();
            int h = imageView.getHeight();
            // The same rule applies on both axes: a picture smaller than the view is centred; a
            // larger one is pinned so no gap shows, as when a left edge at 20 gives dx = -20.
            float dx = rect.width() <= w ? (w - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < w ? w - rect.right : 0;
            float dy = rect.height() <= h ? (h - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < h ? h - rect.bottom : 0;
            // The correction goes into zoomMatrix, so it carries over into later gestures.
            zoomMatrix.postTranslate(dx, dy);
        }
        // The combined matrix is rebuilt after the correction so the view draws the corrected
        // position.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // The parent is kept from intercepting while zoomed or while more than one finger is
            // down, so pans and pinches stay with this view.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        return true;
    }
}
