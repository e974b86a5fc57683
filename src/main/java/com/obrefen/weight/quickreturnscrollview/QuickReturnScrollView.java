package com.obrefen.weight.quickreturnscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset to a {@link ScrollCallback}, such as a
 * {@link QuickReturnScrollListener}, and whose overscroll can be switched off.
 */
public class QuickReturnScrollView extends ScrollView {

    private ScrollCallback scrollListener;
    private boolean overScrollEnabled = true;

    public QuickReturnScrollView(Context context) {
        super(context);
    }

    public QuickReturnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(ScrollCallback listener) {
        scrollListener = listener;
    }

    public void setOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(t, oldt);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                overScrollEnabled ? maxOverScrollX : 0, overScrollEnabled ? maxOverScrollY : 0, isTouchEvent);
    }
}
