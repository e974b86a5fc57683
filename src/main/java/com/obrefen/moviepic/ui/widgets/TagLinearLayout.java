/*
 * Flows its children into rows: each child goes right of the previous one, separated by
 * marginRight, and moves to the start of a new row when its right edge would reach the available
 * width. onMeasure lets the RelativeLayout parent measure the children, then stores each child's
 * box in childBounds. onLayout places children from that map, so measuring must come before
 * layout.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;

public class TagLinearLayout extends RelativeLayout {

    public TagLinearLayout(Context context) {
        super(context);
    }

    public TagLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    Hashtable<View, ChildBounds> childBounds = new Hashtable();
    int left;
    int right;
    int top;
    int bottom;
    /**
     * Gaps in pixels: marginRight between neighbours on a row, marginBottom between rows. The
     * setters only store the value, which is read at the next measure pass.
     */
    int marginRight = 10;
    int marginBottom = 5;

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }
    private class ChildBounds {
        int left;
        int top;
        int right;
        int bottom;
    }

    /**
     * Ignores its bounds arguments and places each child at its box from the last measure pass; a
     * child with no stored box is logged and left unplaced.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            final View view = getChildAt(index);
            ChildBounds bounds = childBounds.get(view);
            if (bounds!=null) {
                view.layout(bounds.left, bounds.top,
                        bounds.right, bounds.bottom);
            }else{
            	Log.i("MyLayout","error");
            }
        }
    }

    // Left offset of child "end": widths plus margins of the "start" children before it on its line
    public int computeLeft(int start,int end) {
        if (start > 0) {
            View lastView = this.getChildAt(end-1);
            return computeLeft(start - 1,end-1) + lastView.getMeasuredWidth() + marginRight;
        } else {
            return 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
        // Index of the first child on the current row; index - lineNum is how many children
        // precede the child on its row.
        int lineNum = 0;
        // Height of the tallest child placed so far on the current row.
        int rowHeight = 0;
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            ChildBounds bounds = new ChildBounds();
            View child = getChildAt(index);
            left = computeLeft(index-lineNum,index);
            right = left + child.getMeasuredWidth();
            // Wrap to a new line when the child does not fit
            if(right>=maxWidth) {
            	// index - index is 0, so the wrapped child starts at left 0.
            	left = computeLeft(index-index,index);
                right = left + child.getMeasuredWidth();
            	// The row advances by the tallest child of the previous row plus marginBottom.
            	top =  top+rowHeight+marginBottom;
                rowHeight = 0;
                lineNum = index;
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            bottom = top + child.getMeasuredHeight();
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;
            childBounds.put(child, bounds);
        }
        // Height is the bottom of the last child alone, so it is 0 with no children.
        setMeasuredDimension(maxWidth, bottom);
    }
}
