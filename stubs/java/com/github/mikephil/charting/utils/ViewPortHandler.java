package com.github.mikephil.charting.utils;

/** Small replacement for MPAndroidChart 2: the chart's drawing area, handed to value formatters. */
public class ViewPortHandler {
}
