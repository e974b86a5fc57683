/*
 * Stacks an optional header, the content and a footer in one column shifted by a single offset. A
 * positive offset slides the header into view above the content; a negative one raises the footer
 * from below. A touch is intercepted only after a vertical move past the touch slop that starts at
 * the content's top (pulling down) or at its bottom (pulling up, when loading more is allowed).
 * onTouchEvent then follows the finger at half speed and, on release, chooses refresh, load more
 * or return to rest. While REFRESHING or LOADING no new pull starts; refreshComplete sets IDLE and
 * slides the offset back to 0.
 */
package com.obrefen.moviepic.ui.widgets.CommonPullToRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Layout around one content view (list, grid, recycler or scroll view). Pulled down while the
 * content is at its top, it shows the header and, released far enough, calls the handler's
 * onRefresh; pulled up at the content's bottom it shows a footer and calls onLoadMore, unless the
 * handler is an {@link OnRefreshHandler}. {@link #refreshComplete()} hides them again.
 */
public class PtrFrame extends ViewGroup {

    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING = 3;

    private final int touchSlop;
    private View header;
    private TextView footerText;
    private LinearLayout footer;
    private View content;
    private PtrHandler handler;
    private boolean pullEnabled = true;
    /**
     * Pixel shift of the column: positive reveals the header, negative reveals the footer.
     */
    private int offset;
    private int state = IDLE;
    private float downY;
    private float lastY;
    /**
     * Offset at the moment the pull began, so the pull continues from where the column already
     * sits.
     */
    private int startOffset;
    private ValueAnimator animator;

    public PtrFrame(Context context) {
        this(context, null);
    }

    public PtrFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int size = dp(20);
        footer.addView(new ProgressBar(context), new LinearLayout.LayoutParams(size, size));
        footerText = new TextView(context);
        footerText.setTextColor(Color.GRAY);
        footerText.setPadding(size / 2, 0, 0, 0);
        footerText.setText("正在加载...");
        footer.addView(footerText);
        footer.setMinimumHeight(dp(50));
        // The footer is a child from construction on, whether or not a header or handler is set.
        addView(footer);
    }

    protected int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 1.5 gives 30.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Puts the view shown above the content while pulling down. */
    protected void setHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view);
    }

    /** Pull distance as a share of the header height: 0 at rest, 1 or more when release refreshes. */
    protected void onPullChanged(float ratio, boolean refreshing) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the last child that is neither the header nor the footer. Both of those
        // are added in constructors before inflated children arrive.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                content = child;
            }
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /** Shows the header as if pulled and calls onRefresh; atOnce skips the sliding in. */
    public void autoRefresh(boolean atOnce) {
        // Does nothing while a refresh or load is running, or when there is no header to show.
        if (state == REFRESHING || state == LOADING || header == null) {
            return;
        }
        state = REFRESHING;
        onPullChanged(1f, true);
        if (atOnce) {
            setOffset(header.getMeasuredHeight());
        } else {
            animateTo(header.getMeasuredHeight());
        }
        if (handler != null) {
            handler.onRefresh(this);
        }
    }

    public boolean isRefreshing() {
        return state == REFRESHING || state == LOADING;
    }

    public void refreshComplete() {
        // State turns IDLE before the slide back, so setOffset reports no ratios while the header
        // leaves.
        state = IDLE;
        onPullChanged(0f, false);
        animateTo(0);
    }

    private boolean loadMoreEnabled() {
        // A missing handler or an OnRefreshHandler both turn off pulling up.
        return handler != null && !(handler instanceof OnRefreshHandler);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children get the exact inner width. Header and footer take their natural height, and the
        // content fills the inner height.
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.measure(childWidth, free);
        }
        footer.measure(childWidth, free);
        if (content != null) {
            content.measure(childWidth, MeasureSpec.makeMeasureSpec(
                    Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        if (header != null) {
            // The header sits just above the content's top edge, so at offset 0 it lies outside
            // the view.
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        // The footer starts at the inner bottom edge and shows only when the offset is negative.
        int bottom = getHeight() - getPaddingBottom() + offset;
        footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
    }

    private void setOffset(int value) {
        offset = value;
        // requestLayout makes onLayout place the three children at the new offset.
        requestLayout();
        // Ratios are reported only during a finger pull; refresh and rest states are reported
        // directly by their callers.
        if (state == PULLING && header != null && header.getMeasuredHeight() > 0) {
            onPullChanged((float) offset / header.getMeasuredHeight(), false);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            // Cancels a running slide so two animators do not write the offset at the same time.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || state == REFRESHING || state == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Moves within the touch slop stay with the content, so taps and small scrolls
                // still reach it.
                if (Math.abs(dy) < touchSlop) {
                    return false;
                }
                // canScrollVertically(-1) being false means the content is already at its top.
                boolean down = dy > 0 && pullEnabled && header != null && !content.canScrollVertically(-1);
                boolean up = dy < 0 && loadMoreEnabled() && !content.canScrollVertically(1);
                if (down || up) {
                    state = PULLING;
                    startOffset = offset;
                    lastY = ev.getY();
                    // Resetting downY here keeps the slop distance out of the pull length.
                    downY = lastY;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != PULLING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The header follows the finger at half speed. Example: a finger 200px below
                // downY, starting from rest, gives an offset of 100.
                int value = startOffset + (int) ((ev.getY() - downY) * 0.5f);
                // Clamps the pull to at most twice the header height downward and twice the footer
                // height upward.
                int max = header == null ? 0 : header.getMeasuredHeight() * 2;
                setOffset(Math.max(-footer.getMeasuredHeight() * 2, Math.min(value, max)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release at or beyond the header height refreshes, and the column settles at
                // exactly the header height.
                if (header != null && offset >= header.getMeasuredHeight()) {
                    state = REFRESHING;
                    onPullChanged(1f, true);
                    animateTo(header.getMeasuredHeight());
                    if (handler != null) {
                        handler.onRefresh(this);
                    }
                } else if (offset <= -footer.getMeasuredHeight() && loadMoreEnabled()) {
                    state = LOADING;
                    animateTo(-footer.getMeasuredHeight());
                    handler.onLoadMore(this);
                } else {
                    // A shorter pull in either direction slides back to rest without calling the
                    // handler.
                    state = IDLE;
                    onPullChanged(0f, false);
                    animateTo(0);
                }
                return true;
        }
        // While pulling, every other action is consumed so it does not reach the content.
        return true;
    }
}
