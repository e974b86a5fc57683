/*
 * Shows a Fresco picture that can be zoomed and panned by drawing it through one shared matrix,
 * which onDraw concatenates onto the canvas. The scale and scroll detectors post changes to that
 * matrix. fixBounds then maps the fitted picture rectangle from imageBounds through the matrix and
 * shifts it back so it stays centred or covers the view. onTouchEvent passes every event to both
 * detectors and asks the parent not to intercept while zoomed, unless the picture is at a
 * horizontal edge. setImageSize should be called once the image size is known; until then
 * imageBounds uses the whole view rectangle.
 */
package com.obrefen.moviepic.ui.widgets.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view that can be zoomed with two fingers (1x to 3x) and moved while zoomed.
 * Single and double taps go to the listener set with
 * {@link #setOnDoubleTapListener(GestureDetector.OnDoubleTapListener)}; without one a double tap
 * switches between 1x and 2x. The loader reports the image size with {@link #setImageSize}.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    /**
     * Upper zoom limit; onScale also keeps the scale from dropping below 1x.
     */
    private static final float MAX_SCALE = 3f;

    /**
     * Only scale and translation are ever posted here, and reset returns it to the fitted,
     * unzoomed picture.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch rectangle shared by fixBounds and atHorizontalEdge, so no new rectangle is made per
     * touch event.
     */
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private GestureDetector.OnDoubleTapListener tapListener;
    /**
     * Stays zero until setImageSize is called; imageBounds then uses the view's own size.
     */
    private int imageWidth;
    private int imageHeight;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The factor is trimmed so the result lands exactly on a limit: at scale 2.5 a
                // factor of 1.4 would give 3.5, so it becomes 1.2 and the result is 3x; at scale
                // 1.2 a factor of 0.5 becomes about 0.833, giving 1x.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only happens while zoomed; at 1x fixBounds would centre the picture
                // again anyway.
                if (getScale() > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    fixBounds();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapListener != null && tapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (tapListener != null) {
                    return tapListener.onDoubleTap(e);
                }
                // With no listener a double tap toggles: if zoomed it resets to 1x, otherwise it
                // doubles about the tap point and is then pulled back inside the view.
                if (getScale() > 1f) {
                    matrix.reset();
                } else {
                    matrix.postScale(2f, 2f, e.getX(), e.getY());
                    fixBounds();
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return tapListener != null && tapListener.onDoubleTapEvent(e);
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        tapListener = listener;
    }

    /** Size of the loaded image; resets the zoom. */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        matrix.reset();
        invalidate();
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Scale is always posted equally on both axes, so the x entry gives the current zoom.
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the zoomed picture over the view: no empty edge shows while it is larger. */
    private void fixBounds() {
        bounds.set(imageBounds());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // For example, with a 1000 px view, a mapped width of 800 and a left edge at 50, dx is 100
        // - 50 = 50, which centres it; with a width of 1500 and a left edge at 20, dx is -20,
        // which pins the left edge to 0.
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    /** Where the picture sits unzoomed: fitted and centred in the view. */
    private RectF imageBounds() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (imageWidth > 0 && imageHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            // Fit example: in a 1080x1920 view a 2000x1000 image gets min(0.54, 1.92) = 0.54, so
            // it is 1080x540 with its top at 690.
            float fit = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the pager must not take the drag, except at the picture's edges.
        if (getParent() != null) {
            // The 1.01 margin absorbs float error after a zoom is clamped back to 1x, and a second
            // finger counts as zoomed so the parent does not take the start of a pinch.
            boolean zoomed = getScale() > 1.01f || event.getPointerCount() > 1;
            getParent().requestDisallowInterceptTouchEvent(zoomed && !atHorizontalEdge());
        }
        return true;
    }

    private boolean atHorizontalEdge() {
        bounds.set(imageBounds());
        matrix.mapRect(bounds);
        // Allows one pixel of float slack on each edge.
        return bounds.left >= -1 || bounds.right <= getWidth() + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the matrix from affecting anything drawn after this view.
        int save = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
