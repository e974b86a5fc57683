/*
 * Lets a grid RecyclerView size itself from its content. On the first measure with at least one
 * item, it measures the view at position 0 and caches the available width and that child's height
 * multiplied by the span count. Every later measure reports the cached size.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class AutoGridLayoutManager extends GridLayoutManager{

    private int mMeasuredWidth = 0;
    private int mMeasuredHeight = 0;

    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public AutoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public AutoGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        // 只测量一次：以第一个子项的高度乘以列数作为整体高度
        if (mMeasuredHeight <= 0 && state.getItemCount() > 0) {

            View view = recycler.getViewForPosition(0);
            if (view != null) {
                measureChild(view, 0, 0);
                mMeasuredWidth = View.MeasureSpec.getSize(widthSpec);
                // For example, a 50 px first item with 3 spans gives 150 px. Because
                // mMeasuredHeight then stays positive, later changes to items or specs never
                // trigger a remeasure.
                mMeasuredHeight = view.getMeasuredHeight() * getSpanCount();
            }
        }

        // Until items exist, both fields stay 0, so the list measures as 0 by 0.
        setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
    }
}
