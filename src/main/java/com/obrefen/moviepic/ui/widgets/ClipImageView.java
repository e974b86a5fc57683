/*
 * Shows an image under a centred square frame and lets the user place it, then cuts out the framed
 * part. The matrix field holds the image's placement: fitImage resets it when the bitmap or the
 * view size changes, and each drag or pinch adds a translation or scale to it. After every change,
 * keepFrameCovered enlarges and shifts it so that the mapped image bounds still enclose the frame.
 * fitImage does nothing until onSizeChanged has given the frame a size. clip() redraws the view
 * into a frame-sized bitmap with the clipping flag set, so the overlay is left out.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image under a square clip frame with a dimmed surround. The image can be moved with one finger
 * and zoomed with two, but always covers the frame; {@link #clip()} returns the framed part.
 */
public class ClipImageView extends ImageView {

    /**
     * Placement of the drawable in view pixels. Every gesture changes it in place, and
     * setImageMatrix passes it to the view.
     */
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final RectF imageRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * True only while clip() draws the view into its bitmap, so onDraw leaves out the dim overlay
     * and the border.
     */
    private boolean clipping;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, ImageView would ignore the matrix given to
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        // Semi-transparent black, so the image stays faintly visible outside the frame.
        dimPaint.setColor(0xaa000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xffffffff);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // The path holds the whole view rectangle and the frame rectangle. With even-odd filling,
        // the area covered twice (the frame) stays unfilled, so only the surround is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the point between the fingers; keepFrameCovered then undoes any
                // shrink below the frame size.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap gets a fresh placement instead of inheriting the old image's matrix.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The side is the shorter view side less 40dp, leaving 20dp on each side. Example:
        // 1080x1920 at density 3 gives side 960 and frame (60, 480, 1020, 1440).
        float side = Math.min(w, h) - 40 * getResources().getDisplayMetrics().density;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        dimPath.reset();
        dimPath.addRect(0, 0, w, h, Path.Direction.CW);
        dimPath.addRect(frame, Path.Direction.CW);
        fitImage();
    }

    /** Scales the image to cover the frame and centres it on the frame. */
    private void fitImage() {
        Drawable d = getDrawable();
        // Skips the fit when there is no drawable, when the frame has no size yet, or when the
        // drawable reports no positive intrinsic size.
        if (d == null || frame.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes the image cover the frame in both directions. Example: a
        // 2000x1000 image with a 960 frame gives max(0.48, 0.96) = 0.96, so the image becomes
        // 1920x960.
        float scale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled image on the frame. Continuing the example: 540 - 1920/2 = -420, so
        // the image spans x -420 to 1500 around a frame from 60 to 1020.
        matrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2,
                frame.centerY() - d.getIntrinsicHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    /**
     * Corrects the matrix after a gesture in two steps. First it scales up about the frame centre
     * if the image is narrower or shorter than the frame. Then it translates so that no frame edge
     * lies outside the image.
     */
    private void keepFrameCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(imageRect);
        if (imageRect.width() < frame.width() || imageRect.height() < frame.height()) {
            // Example: mapped 800x960 against a 960 frame gives max(1.2, 1.0) = 1.2.
            float grow = Math.max(frame.width() / imageRect.width(), frame.height() / imageRect.height());
            matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            // The bounds are remapped because the growth moved and resized them, and the shift
            // below must use the new values.
            imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(imageRect);
        }
        float dx = 0;
        float dy = 0;
        // Once the image is at least as wide as the frame, at most one side can be short. Example:
        // image left at 100 with frame left at 60 gives dx = -40.
        if (imageRect.left > frame.left) {
            dx = frame.left - imageRect.left;
        } else if (imageRect.right < frame.right) {
            dx = frame.right - imageRect.right;
        }
        if (imageRect.top > frame.top) {
            dy = frame.top - imageRect.top;
        } else if (imageRect.bottom < frame.bottom) {
            dy = frame.bottom - imageRect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first, so isInProgress is current for the move
        // check below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // -1 marks the last position as stale when a finger is added or lifted. The next
                // one-finger move then only records a start point, instead of jumping by the
                // distance to the other finger.
                lastX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag runs only with a single finger and no pinch in progress.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (lastX >= 0) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        keepFrameCovered();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
        // Consumes every event so that this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!clipping && !frame.isEmpty()) {
            canvas.drawPath(dimPath, dimPaint);
            canvas.drawRect(frame, framePaint);
        }
    }

    /** The part of the image inside the frame, at screen size; null while there is no image. */
    public Bitmap clip() {
        if (getDrawable() == null || frame.isEmpty()) {
            return null;
        }
        // The bitmap has the frame's size in view pixels, truncated to int, not the resolution of
        // the source image.
        Bitmap bitmap = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the frame's top-left corner to the bitmap origin, so only the framed part lands in
        // the bitmap.
        canvas.translate(-frame.left, -frame.top);
        // The flag is cleared again right after draw, because draw runs synchronously on this
        // canvas.
        clipping = true;
        draw(canvas);
        clipping = false;
        return bitmap;
    }
}
