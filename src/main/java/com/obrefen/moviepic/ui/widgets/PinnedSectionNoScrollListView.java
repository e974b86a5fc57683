package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PinnedSectionListView that is as tall as all its rows, for use inside a scrolling parent.
 */
public class PinnedSectionNoScrollListView extends PinnedSectionListView {

    public PinnedSectionNoScrollListView(Context context) {
        super(context);
    }

    public PinnedSectionNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
