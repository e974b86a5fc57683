package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Small replacement for MPAndroidChart 2: what the chart draws for one axis. */
public class AxisBase {
    private boolean enabled = true;
    private boolean drawGridLines = true;
    private int gridColor = Color.GRAY;
    private int textColor = Color.BLACK;
    private float gridLineWidth = 1f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * The width is kept and drawn as raw pixels, unlike MPAndroidChart, which converts it from dp.
     */
    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }
}
