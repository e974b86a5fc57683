/*
 * Builds one tab TextView per page from the pager adapter's titles and keeps the strip in step
 * with a ViewPager. setViewPager must come first, because notifyDataSetChanged reads the pager;
 * both the page listener and the adapter observer feed back into this class. While the pager
 * scrolls, pageListener stores the page and the fraction scrolled, scrolls the strip so the moving
 * tab stays centred, and redraws. onDraw then uses those two fields to slide the indicator between
 * the current tab and the next. Title colours change only when a page becomes selected, not during
 * the drag.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs named by the pager adapter's page titles. Tapping a tab turns the pager;
 * a line under the tabs follows the pager while it scrolls and the selected title is coloured.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int SELECTED_COLOR = 0xfff1556b;
    private static final int NORMAL_COLOR = 0xff666666;

    /**
     * Child i is the tab of page i; updateTabColors, scrollToTab and onDraw all index it by page
     * position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    /**
     * Page the pager is on or leaving, written by onPageScrolled and by a rebuild, read by onDraw.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 scrolled toward page currentPosition + 1; 0 when the pager rests.
     */
    private float currentOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabColors(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The container is stretched to the strip's width when the tabs are narrower, so the tab
        // weights can share the spare space.
        setFillViewport(true);
        // Lets onDraw run, which paints the indicator.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (16 * density);
        indicatorPaint.setColor(SELECTED_COLOR);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // Precondition: the adapter must be set on the pager before this call, since tab count and
        // titles come from it.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from scratch, so titles and count always match the adapter after a
     * change.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With weight 1 and WRAP_CONTENT, tabs that fit share the spare width equally; tabs
            // that do not fit keep their text widths and the strip scrolls.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // After a rebuild the indicator snaps to the pager's current page with no partial offset.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabColors(currentPosition);
        invalidate();
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        // No tab at this position, for example before the tabs are built: nothing to scroll to.
        if (tab == null) {
            return;
        }
        // Centres the moving tab in the strip. Example: tab left 300, width 100, offset 0.5, strip
        // width 400 gives 300 + 50 - 150 = 200; the clamp at 0 keeps the first tabs from asking
        // for a negative scroll.
        int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (isInEditMode() || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Both edges are interpolated toward the next tab: a tab spanning 0 to 100 with the next
        // at 100 to 250, at offset 0.4, gives an indicator from 40 to 160.
        if (currentOffset > 0f && next != null) {
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        int height = getHeight();
        // Tab coordinates are used as they are, since the canvas handed to onDraw is already
        // shifted by the scroll; the bar fills the bottom indicatorHeight pixels.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
