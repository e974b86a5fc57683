/*
 * Recomputes on every scroll which section row should be pinned, and draws a separate copy of that
 * row over the list's children. The copy comes from the adapter's getView, measured to the list's
 * inner width and laid out at 0,0. It is rebuilt only when the pinned section changes.
 * pinnedOffset, zero or negative, lifts the copy while the next section row scrolls into its
 * place. Touches on the copy are taken in dispatchTouchEvent and become an item click on the
 * section's position, so the rows underneath never receive them.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows stay pinned at the top while the rows of their section scroll
 * under them; the next section row pushes the pinned one out. The adapter says which view types
 * are section rows. A tap on the pinned row clicks that row.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    /**
     * A list position that counts header views; the adapter position is this minus
     * getHeaderViewsCount. -1 means nothing is pinned and nothing is drawn.
     */
    private int pinnedPosition = -1;
    /**
     * Zero, or negative by the pixels the next section row pushes the copy up.
     */
    private int pinnedOffset;
    /**
     * The caller's listener. The list's real listener is always scrollListener, which forwards to
     * this one.
     */
    private OnScrollListener userScrollListener;
    private boolean touchingPinned;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // Calls super so that the override below does not record the internal listener as the
        // caller's.
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stores the listener; scrollListener stays installed and forwards each callback.
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Positions and view types of a new adapter differ, so the old copy must not be reused.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionAdapter
                && ((PinnedSectionAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int first, int visibleCount) {
        ListAdapter adapter = getAdapter();
        int headers = getHeaderViewsCount();
        // While header views are still at the top, no section is pinned.
        if (adapter == null || visibleCount == 0 || first < headers) {
            pinnedPosition = -1;
            invalidate();
            return;
        }
        int section = -1;
        // Walks up from the first visible row to the nearest section row at or above it, stopping
        // at the headers.
        for (int i = first; i >= headers; i--) {
            if (isPinned(adapter, i - headers)) {
                section = i;
                break;
            }
        }
        // A section row that is itself at the top needs no copy unless it has begun to leave.
        View firstChild = getChildAt(0);
        if (section < 0 || (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            pinnedPosition = -1;
            invalidate();
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // The old copy is passed as convertView only when its view type matches, as adapters
            // expect.
            View recycled = pinnedView != null && pinnedPosition >= 0
                    && adapter.getItemViewType(section - headers) == adapter.getItemViewType(pinnedPosition - headers) ? pinnedView : null;
            pinnedView = adapter.getView(section - headers, recycled, this);
            ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
            // Uses the row's fixed height if it declares one, otherwise its natural height.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        pinnedOffset = 0;
        // Checks only the first section row below the top. Example: copy 48 high, padding 0, next
        // section row at top 30 gives overlap -18, so the copy is drawn 18 pixels higher.
        for (int i = 1; i < visibleCount; i++) {
            int position = first + i;
            // Skips positions past the adapter's end, such as footer views.
            if (position - headers < adapter.getCount() && isPinned(adapter, position - headers)) {
                View next = getChildAt(i);
                int overlap = next.getTop() - getPaddingTop() - pinnedView.getHeight();
                if (overlap < 0) {
                    pinnedOffset = overlap;
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The copy is drawn after the children, so it covers the row scrolled beneath it.
        super.dispatchDraw(canvas);
        if (pinnedPosition >= 0 && pinnedView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    private boolean onPinnedView(MotionEvent ev) {
        // The hit test follows the drawn position, offset included; x is not checked.
        return pinnedPosition >= 0 && pinnedView != null
                && ev.getY() >= getPaddingTop() + pinnedOffset
                && ev.getY() < getPaddingTop() + pinnedOffset + pinnedView.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A down on the copy starts a gesture the list never sees; every later event of it is
        // swallowed until up or cancel.
        if (action == MotionEvent.ACTION_DOWN && onPinnedView(ev)) {
            touchingPinned = true;
            return true;
        }
        if (touchingPinned) {
            if (action == MotionEvent.ACTION_UP) {
                touchingPinned = false;
                // Counts as a click only if the finger is lifted while still over the copy.
                if (onPinnedView(ev)) {
                    performItemClick(pinnedView, pinnedPosition, getItemIdAtPosition(pinnedPosition));
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                touchingPinned = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
