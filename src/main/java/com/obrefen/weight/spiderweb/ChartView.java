package com.obrefen.weight.spiderweb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the charts: a view that redraws itself once new data is set.
 */
public abstract class ChartView extends View {

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Redraws the chart with the data set so far; may be called from any thread. */
    public void refresh() {
        postInvalidate();
    }
}
