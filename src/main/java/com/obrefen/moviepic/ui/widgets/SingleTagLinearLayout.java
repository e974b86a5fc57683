/*
 * Lays its children out left to right on a single row, 10 pixels apart, and removes any child
 * whose right edge would reach the available width. onMeasure first lets the RelativeLayout parent
 * measure the children, then computes each kept child's box and stores it in rowBounds. onLayout
 * then places each child from that map, so a measure pass must run before layout.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Hashtable;

public class SingleTagLinearLayout extends TagLinearLayout {
	
	/**
	 * Boxes from measure passes, keyed by child view; onLayout reads them, and each pass replaces
	 * the entries for the children it keeps but never clears the map.
	 */
	Hashtable<View, ChildBounds> rowBounds = new Hashtable();
	int childLeft;
	int childTop;
	int childRight;
	int childBottom;
	
	private class ChildBounds {
        int left;
        int top;
        int right;
        int bottom;
    }
	
	public SingleTagLinearLayout(Context context) {
		super(context);
	}
	
	public SingleTagLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleTagLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The l, t, r, b arguments are ignored: each child goes to the box stored for it during
	 * onMeasure, and a child without one is only logged and not moved.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
        for (int index = 0; index < count; index++) {
            final View view = getChildAt(index);
            ChildBounds childBounds = rowBounds.get(view);
            if (childBounds!=null) {
                view.layout(childBounds.left, childBounds.top,
                        childBounds.right, childBounds.bottom);
            }else{
            	Log.i("MyLayout","error");
            }
        }
	}
	
	/**
	 * Adds width plus a fixed 10-pixel gap for each of the start children just before index end,
	 * stepping back one child per recursion. For widths 50 and 30, computeLeft(2, 2) = (0 + 50 +
	 * 10) + 30 + 10 = 100. The gap here is fixed rather than taken from marginRight.
	 */
	@Override
	public int computeLeft(int start,int end) {
		if (start > 0) {
			View lastView = this.getChildAt(end-1);
			return computeLeft(start - 1,end-1) + lastView.getMeasuredWidth() + 10;
		} else {
			return 0;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		childLeft = 0;
		childRight = 0;
		childTop = 0;
		childBottom = 0;
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child != null) {
                // With start equal to index, every earlier kept child counts, so the offset spans
                // the whole row so far.
                childLeft = computeLeft(index-0,index);
                childRight = childLeft + child.getMeasuredWidth();
                // Only a single line: children that do not fit are removed
                if(maxWidth == 0 || childRight < maxWidth) {
                	ChildBounds bounds = new ChildBounds();
                	childBottom = childTop + child.getMeasuredHeight();
                	bounds.left = childLeft;
                	bounds.top = childTop;
                	bounds.right = childRight;
	                bounds.bottom = childBottom;
	                rowBounds.put(child, bounds);
                } else {
                	// Removing shifts the next child into this index, so index and count are both
                	// stepped back; that child is then tried at the same left offset.
                	removeView(this.getChildAt(index));
                	index--;
                	count--;
                }
            }
        }
		// childTop stays 0, so the height is that of the last child that fit. It is 0 when none fit.
		setMeasuredDimension(maxWidth, childBottom);
	}
	
}
