/*
 * Draws a separator strip after each visible RecyclerView child. It uses the theme's list divider
 * drawable and, with the four-argument constructor, also a solid rectangle in a given color.
 * getItemOffsets reserves the strip's space, and onDraw picks vertical or horizontal drawing from
 * the orientation fixed at construction. Because drawing happens in onDraw, the strips are painted
 * beneath the child views.
 */
package com.obrefen.moviepic.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Attribute list passed to obtainStyledAttributes; index 0 of the result is the theme's
     * listDivider drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * Thickness of the strip in pixels; 2 unless the four-argument constructor sets it.
     */
    private int spacing=2;
    /**
     * Stays null with the two-argument constructor, in which case only the drawable is drawn.
     */
    private Paint paint;

    private Drawable divider;

    private int orientation;

    public DividerItemDecoration(Context context,int orientation) {
        // Only LinearLayoutManager's two orientation constants are accepted; any other value
        // throws before a field is set.
        if (orientation != LinearLayoutManager.VERTICAL&&orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }

        this.orientation = orientation;

        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is recycled only after the drawable has been read out of it.
        a.recycle();
    }

    public DividerItemDecoration(Context context,int orientation,int spacing,int color) {
        this(context,orientation);
        this.spacing=spacing;
        paint=new Paint(Paint.ANTI_ALIAS_FLAG );
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, in either orientation, gets spacing pixels added below it and nothing on its
        // other sides.
        outRect.set(0, 0, 0, spacing);
    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制纵向 item 分割线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's bottom margin, is spacing pixels tall, and
            // spans the parent's width minus its padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + spacing;

            if ( divider!=null){
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint!=null){
                // The rectangle is drawn after the drawable, so the color covers it wherever both
                // exist.
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
    /**
     *  绘制横向 item 分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical: a column spacing pixels wide to the right of each child,
            // spanning the parent's height minus its padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + spacing;
            if ( divider!=null){
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint!=null){
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
