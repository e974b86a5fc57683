package com.github.mikephil.charting.interfaces.datasets;

/** Small replacement for MPAndroidChart 2: a line's data set (see LineDataSet). */
public interface ILineDataSet {
}
