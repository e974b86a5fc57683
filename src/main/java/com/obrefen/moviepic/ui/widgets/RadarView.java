package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar chart: count axes from the centre, five grid rings, a title at the end of each axis and
 * a filled polygon of the values, each scaled to the maximum value.
 */
public class RadarView extends View {

    private static final int RINGS = 5;

    private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int count = 6;
    private double[] data;
    private String[] titles;
    private float maxValue = 100;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setColor(Color.GRAY);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        valuePaint.setColor(Color.BLUE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count) {
        this.count = Math.max(3, count);
        invalidate();
    }

    public void setData(double[] data) {
        this.data = data;
        invalidate();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setMainPaintColor(int color) {
        mainPaint.setColor(color);
        invalidate();
    }

    public void setValuePaintColor(int color) {
        valuePaint.setColor(color);
        invalidate();
    }

    public void setTextPaintColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    private float x(float cx, float r, int i) {
        return (float) (cx + r * Math.sin(2 * Math.PI * i / count));
    }

    private float y(float cy, float r, int i) {
        return (float) (cy - r * Math.cos(2 * Math.PI * i / count));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 2;
        if (radius <= 0) {
            return;
        }
        for (int ring = 1; ring <= RINGS; ring++) {
            float r = radius * ring / RINGS;
            path.reset();
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    path.moveTo(x(cx, r, i), y(cy, r, i));
                } else {
                    path.lineTo(x(cx, r, i), y(cy, r, i));
                }
            }
            path.close();
            canvas.drawPath(path, mainPaint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy, x(cx, radius, i), y(cy, radius, i), mainPaint);
            if (titles != null && i < titles.length && titles[i] != null) {
                float r = radius + textPaint.getTextSize();
                canvas.drawText(titles[i], x(cx, r, i), y(cy, r, i) + textPaint.getTextSize() / 3, textPaint);
            }
        }
        if (data == null || maxValue <= 0) {
            return;
        }
        path.reset();
        for (int i = 0; i < count; i++) {
            double value = i < data.length ? data[i] : 0;
            float r = (float) (radius * Math.min(value, maxValue) / maxValue);
            if (i == 0) {
                path.moveTo(x(cx, r, i), y(cy, r, i));
            } else {
                path.lineTo(x(cx, r, i), y(cy, r, i));
            }
        }
        path.close();
        canvas.drawPath(path, valuePaint);
    }
}
