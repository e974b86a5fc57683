/*
 * Moves a ViewPager on by one page every INTERVAL milliseconds, using a Runnable that posts itself
 * again on the view's message queue. startAutoScroll and stopAutoScroll set the autoScrolling flag
 * and add or remove the pending callback. dispatchTouchEvent removes the callback when a finger
 * goes down and posts it again on up or cancel, so a page never turns under the finger. Detaching
 * from the window drops the callback, and attaching starts it again while autoScrolling is still
 * set.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for banners that turns to the next page every few seconds while auto scrolling.
 * A touch pauses it until the finger lifts. With cycle on, the last page is followed by the first.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds between page turns; this is also the wait after a finger lifts before the next
     * turn.
     */
    private static final long INTERVAL = 4000;

    private boolean cycle;
    private boolean autoScrolling;
    private boolean pausedByTouch;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // With zero or one page nothing moves, but the Runnable keeps posting itself, so pages
            // added later start turning.
            if (count > 1) {
                int next = getCurrentItem() + 1;
                // Example: 3 pages and current page 2 give next = 3. With cycle on, the pager
                // jumps to 0 without animation; with cycle off, it stays on the last page.
                if (next >= count) {
                    if (cycle) {
                        setCurrentItem(0, false);
                    }
                } else {
                    setCurrentItem(next, true);
                }
            }
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first keeps at most one pending callback, so repeated starts do not speed up
        // the turning.
        removeCallbacks(nextPage);
        postDelayed(nextPage, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Pauses only while auto scrolling is on. pausedByTouch makes the matching up or cancel
        // resume only a pause that this down began.
        if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
            pausedByTouch = true;
            removeCallbacks(nextPage);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            if (autoScrolling) {
                postDelayed(nextPage, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn so it does not run while detached. autoScrolling is kept, so
        // onAttachedToWindow restarts the timer.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            startAutoScroll();
        }
    }
}
