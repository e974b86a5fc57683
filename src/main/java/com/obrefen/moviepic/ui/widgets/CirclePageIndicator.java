/*
 * Draws one dot per page of the bound ViewPager and marks the selected page. setViewPager
 * registers this view as the pager's page-change listener and registers a DataSetObserver on the
 * pager's adapter. The observer is dropped on detach and registered again on attach. Page
 * selections update currentPage and are passed on to the optional listener. Data changes clamp
 * currentPage to the new count and measure the row again. Both the size and the dot spacing derive
 * from radius.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.obrefen.moviepic.weight.PageIndicator;

/**
 * Row of small circles under a pager, one per page, centred. Each circle is filled with the
 * page colour and ringed with the stroke colour; the current page is filled with the fill colour.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3 dip in pixels. Dot centres are 4 radii apart, which leaves a gap of 2 radii between dots.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Kept so the observer is unregistered from the adapter it was registered with, even if the
     * pager's adapter has changed since.
     */
    private PagerAdapter observedAdapter;
    private int currentPage;
    /**
     * Calls this view's notifyDataSetChanged, so adding or removing pages resizes the row.
     */
    private final DataSetObserver pagesChanged = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        // Transparent by default, so onDraw skips the page fill until setPageColor is called.
        pagePaint.setColor(Color.TRANSPARENT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.parseColor("#dddddd"));
        fillPaint.setColor(Color.WHITE);
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private void observe(PagerAdapter adapter) {
        // Unregistering first keeps the observer off any old adapter; registering an observer that
        // is already registered throws.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(pagesChanged);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(pagesChanged);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            observe(viewPager.getAdapter());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        observe(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example: 3 pages and a radius of 6 px give 2 * 24 + 12 + 1 = 61 px wide and 13 px high.
        // The extra pixel absorbs truncation.
        int width = count == 0 ? 0 : (int) ((count - 1) * radius * 4 + 2 * radius + 1);
        int height = (int) (2 * radius + 1);
        // resolveSize uses the wanted size unless the parent's measure spec caps it or fixes it.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = radius * 4;
        float rowWidth = (count - 1) * step;
        // left is the centre of the first dot, with the row centred in the padded width. Example:
        // a width of 100, no padding and a rowWidth of 48 give 26.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The ring is drawn half a stroke smaller, so its stroke stays within radius; the selected
        // dot, drawn at full radius, covers its ring.
        float ringRadius = radius - strokePaint.getStrokeWidth() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            // Skips the page fill when the page colour is fully transparent.
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, ringRadius, pagePaint);
            }
            canvas.drawCircle(cx, cy, ringRadius, strokePaint);
        }
        // Drawn last, so the selected dot sits over its ring.
        canvas.drawCircle(left + currentPage * step, cy, radius, fillPaint);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Passing the same pager again does nothing, so the listener is not added twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        // view must not be null; it is dereferenced here.
        viewPager.addOnPageChangeListener(this);
        observe(viewPager.getAdapter());
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            // When the page changes, the pager also reports it back through onPageSelected. The
            // direct assignment below also covers the case with no pager.
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Example: currentPage 4 with 3 pages becomes 2. With 0 pages, min gives -1 and max raises
        // it to 0.
        currentPage = Math.max(0, Math.min(currentPage, getCount() - 1));
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets are not used for drawing; they are only passed on.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
