package com.github.mikephil.charting.components;

/** Small replacement for MPAndroidChart 2: a value axis (left or right). */
public class YAxis extends AxisBase {
}
