package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Small replacement for MPAndroidChart 2's line chart: draws the border, the left axis' grid and
 * labels, the x labels, and each data set as a line with circles, values and an optional fill.
 * It shows data only (no touch, drag or zoom).
 */
public class LineChart extends View {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultFormat = new DecimalFormat("0.#");
    private LineData data;
    private String description = "";
    private boolean drawBorders;
    private int borderColor = Color.BLACK;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = dp(10);
        paint.setTextSize(textSize);
        float left = axisLeft.isEnabled() ? dp(36) : dp(8);
        // The right axis only reserves space on this side and nothing of it is drawn, unlike
        // MPAndroidChart, whose chart also draws the right axis' labels and grid lines when it is
        // enabled.
        float right = getWidth() - (axisRight.isEnabled() ? dp(36) : dp(8));
        boolean labelsBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = dp(8) + (labelsBottom ? textSize : 2 * textSize);
        float bottom = getHeight() - (labelsBottom ? 2 * textSize : textSize);
        if (right <= left || bottom <= top) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        if (drawBorders) {
            paint.setColor(borderColor);
            paint.setStrokeWidth(dp(1));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : ((LineDataSet) data.getDataSetByIndex(i)).getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            return;
        }
        min = Math.min(min, 0f);
        if (max == min) {
            max = min + 1f;
        }
        // The value range is always widened to take in zero, and the top gets 15% headroom, fixed
        // here; MPAndroidChart 2 reads both from the axis, by default starting at zero with 10%
        // space on top.
        max += (max - min) * 0.15f;
        int labelCount = data.getXVals() == null ? 0 : data.getXVals().size();
        float xStep = (right - left) / Math.max(1, labelCount - 1);

        // left axis: grid lines and labels
        int gridLines = 5;
        // There are always six labels at equal fractions of the range, so they can be uneven
        // numbers, unlike MPAndroidChart, which picks rounded intervals for its axis labels.
        for (int i = 0; i <= gridLines; i++) {
            float v = min + (max - min) * i / gridLines;
            float y = bottom - (bottom - top) * i / gridLines;
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axisLeft.getGridColor());
                paint.setStrokeWidth(axisLeft.getGridLineWidth());
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axisLeft.isEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisLeft.getTextColor());
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(defaultFormat.format(v), left - dp(4), y + textSize / 3, paint);
            }
        }
        // x axis: vertical grid lines and labels
        for (int i = 0; i < labelCount; i++) {
            float x = left + xStep * i;
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.getGridColor());
                paint.setStrokeWidth(xAxis.getGridLineWidth());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            // Every x label is drawn, even where labels overlap, unlike MPAndroidChart, which
            // skips labels at a regular step when they do not fit.
            canvas.drawText(data.getXVals().get(i), x, labelsBottom ? bottom + textSize * 1.3f : top - textSize * 0.5f, paint);
        }
        // the lines
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(s);
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = left + xStep * e.getXIndex();
                float y = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(left + xStep * entries.get(entries.size() - 1).getXIndex(), bottom);
                fill.lineTo(left + xStep * entries.get(0).getXIndex(), bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    drawable.draw(canvas);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getFillColor());
                    paint.setAlpha(85);
                    canvas.drawPath(fill, paint);
                    paint.setAlpha(255);
                }
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(line, paint);
            paint.setPathEffect(null);
            paint.setTextSize(dp(set.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = left + xStep * e.getXIndex();
                float y = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
                float r = dp(set.getCircleRadius());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, r, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, r / 2, paint);
                }
                String text = data.getValueFormatter() != null
                        ? data.getValueFormatter().getFormattedValue(e.getVal(), e, s, viewPortHandler)
                        : defaultFormat.format(e.getVal());
                paint.setColor(set.getColor());
                canvas.drawText(text, x, y - r - dp(3), paint);
            }
            paint.setTextSize(textSize);
        }
        if (description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right - dp(4), bottom - dp(4), paint);
        }
    }
}
