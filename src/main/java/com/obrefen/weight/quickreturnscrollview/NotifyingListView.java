/*
 * Defines a ListView that keeps a ScrollCallback field and can cap overscrolling through the
 * overScrollEnabled flag. overScrollBy passes the view's usual limits on to ListView while the
 * flag is true, and passes zero limits when it is false.
 */
package com.obrefen.weight.quickreturnscrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

@SuppressLint("NewApi")
public class NotifyingListView extends ListView
{
    /**
     * When false, overScrollBy passes 0 as both maximum overscroll distances, so the list cannot
     * be dragged past its ends.
     */
    private boolean overScrollEnabled = true;

    private ScrollCallback scrollListener;

    public NotifyingListView(final Context context)
    {
        super(context);
    }

    public NotifyingListView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NotifyingListView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
    {
        // The ListView's own scroll handling runs first.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null)
        {
            ScrollCallback listener = scrollListener;
        }
    }

    // Need to override this in order to disable
    // overscrolling in certain configurations
    @Override
    protected boolean overScrollBy(final int deltaX, final int deltaY, final int scrollX, final int scrollY, final int scrollRangeX, final int scrollRangeY, final int maxOverScrollX, final int maxOverScrollY, final boolean isTouchEvent)
    {
        // Only the two maximum distances are changed; deltas, positions and ranges are passed
        // through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, overScrollEnabled ? maxOverScrollX : 0, overScrollEnabled ? maxOverScrollY : 0, isTouchEvent);
    }

}
