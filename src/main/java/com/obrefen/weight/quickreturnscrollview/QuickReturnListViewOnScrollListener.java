/*
 * Turns list scroll callbacks into a pixel distance and moves the chosen bar by it. onScroll
 * compares the first visible child's position with the one kept from the previous call (lastFirst,
 * lastTop, lastHeight) and hands the new translation to move, which clamps it between zero and
 * limit. translation is shared by move and onScrollStateChanged, so a snap sets it to the bar's
 * end position and the next scroll continues from there. Only the bar matching the builder's type
 * is moved; the other view is not touched.
 */
package com.obrefen.weight.quickreturnscrollview;

import android.view.View;
import android.widget.AbsListView;

/**
 * List scroll listener that moves a header bar up, or a footer bar down, while the list scrolls
 * down and brings it back while it scrolls up. With snapping, a bar left half way is moved fully
 * in or out when the list stops.
 */
public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

    private final QuickReturnType type;
    private final View header;
    private final View footer;
    private final int minHeaderTranslation;
    private final int minFooterTranslation;
    private final boolean snappable;
    private float translation;
    /**
     * -1 means no earlier onScroll, so the first call only records the position and moves nothing.
     */
    private int lastFirst = -1;
    private int lastTop;
    private int lastHeight;

    private QuickReturnListViewOnScrollListener(Builder builder) {
        type = builder.type;
        header = builder.header;
        footer = builder.footer;
        minHeaderTranslation = builder.minHeaderTranslation;
        minFooterTranslation = builder.minFooterTranslation;
        snappable = builder.snappable;
    }

    private View bar() {
        return type == QuickReturnType.HEADER ? header : footer;
    }

    /** How far the bar may move: negative for a header, positive for a footer. */
    private int limit() {
        View bar = bar();
        if (type == QuickReturnType.HEADER) {
            // A minimum of 0 means none was set, and the bar's own height is used, e.g. a 120 px
            // header gives -120 and a 120 px footer gives 120.
            return minHeaderTranslation != 0 ? minHeaderTranslation : -bar.getHeight();
        }
        return minFooterTranslation != 0 ? minFooterTranslation : bar.getHeight();
    }

    private void move(float value) {
        int limit = limit();
        // Clamps into [limit, 0] for a header or [0, limit] for a footer, e.g. limit -100 with
        // value -130 gives -100, and value 20 gives 0.
        translation = limit < 0 ? Math.max(limit, Math.min(0, value)) : Math.min(limit, Math.max(0, value));
        bar().setTranslationY(translation);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (snappable && scrollState == SCROLL_STATE_IDLE && bar() != null) {
            int limit = limit();
            // Snaps to whichever end is nearer, e.g. limit -100 and translation -60: 60 is above
            // 50, so the bar slides to -100 over 150 ms; at -40 it slides back to 0.
            bar().animate().translationY(Math.abs(translation) > Math.abs(limit) / 2f ? limit : 0).setDuration(150).start();
            // Set at once, not when the animation ends, so a scroll during the animation starts
            // from the snapped value.
            translation = Math.abs(translation) > Math.abs(limit) / 2f ? limit : 0;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        // Without a visible child there is no position to compare; without a bar there is nothing
        // to move.
        if (first == null || bar() == null) {
            return;
        }
        int top = first.getTop();
        if (lastFirst >= 0) {
            int dy;
            if (firstVisibleItem == lastFirst) {
                // Same first item: the distance is how far its top moved, e.g. top 0 to -25 gives
                // dy 25 (scrolled down).
                dy = lastTop - top;
            } else if (firstVisibleItem > lastFirst) {
                // Scrolled past items: each passed item is counted with the previous first item's
                // height, e.g. lastFirst 2 at top -30 with height 80, now item 3 at top -10: dy =
                // -30 + 80 - (-10) = 60.
                dy = lastTop + lastHeight * (firstVisibleItem - lastFirst) - top;
            } else {
                // Scrolled back: the current first item's height is used for the items returned
                // to, so dy comes out negative.
                dy = lastTop - top - first.getHeight() * (lastFirst - firstVisibleItem);
            }
            // A positive dy (content moving up) lowers a header's translation to hide it upward
            // and raises a footer's to push it down.
            move(type == QuickReturnType.HEADER ? translation - dy : translation + dy);
        }
        lastFirst = firstVisibleItem;
        lastTop = top;
        lastHeight = first.getHeight();
    }

    public static class Builder {
        private final QuickReturnType type;
        private View header;
        private View footer;
        private int minHeaderTranslation;
        private int minFooterTranslation;
        private boolean snappable;

        public Builder(QuickReturnType type) {
            this.type = type;
        }

        public Builder header(View header) {
            this.header = header;
            return this;
        }

        public Builder footer(View footer) {
            this.footer = footer;
            return this;
        }

        public Builder minHeaderTranslation(int value) {
            minHeaderTranslation = value;
            return this;
        }

        public Builder minFooterTranslation(int value) {
            minFooterTranslation = value;
            return this;
        }

        public Builder isSnappable(boolean snappable) {
            this.snappable = snappable;
            return this;
        }

        public QuickReturnListViewOnScrollListener build() {
            return new QuickReturnListViewOnScrollListener(this);
        }
    }
}
