/*
 * Draws the usual text and then a rounded outline around the whole view. The outline takes the
 * current text colour on every draw, so it follows state-dependent colours.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Label text (such as a card's type) framed by a rounded border in the text colour.
 */
public class DiyTextView extends TextView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DiyTextView(Context context) {
        this(context, null);
    }

    public DiyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one density-independent pixel wide.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the rectangle edge, so insetting by half its width keeps the
        // whole line inside the view.
        float half = borderPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        borderPaint.setColor(getCurrentTextColor());
        // The corner radius is 3dp.
        float radius = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(bounds, radius, radius, borderPaint);
    }
}
