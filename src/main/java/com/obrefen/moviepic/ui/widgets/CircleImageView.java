/*
 * Clips an ImageView's drawing to a circle centred in the view, with a radius of half its shorter
 * side. A path covering everything outside that circle is rebuilt on each size change. onDraw
 * draws the image into an offscreen layer, then paints that path with a CLEAR transfer mode,
 * leaving only the disc.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image inside the largest circle that fits the view, for avatars.
 */
public class CircleImageView extends ImageView {

    private final Path outside = new Path();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // INVERSE_WINDING makes the path fill the area outside the circle rather than inside it.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outside.reset();
        // Example: a 100 x 60 view gets its centre at (50, 30) and a radius of 30.
        outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The image is drawn into a layer and everything outside the circle is cleared from it.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // CLEAR zeroes only the layer's pixels outside the circle. restoreToCount then composites
        // the layer onto the canvas, so whatever lies behind shows around the disc.
        canvas.drawPath(outside, clearPaint);
        canvas.restoreToCount(count);
    }
}
