package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
 
	public FlowLayout(Context context) {
		super(context);
	}
 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int line = 0;
		int right = 0;
		int height = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			// A spec of 0 is UNSPECIFIED, so each child takes its preferred size whatever this
			// layout's width.
			child.measure(0, 0);
			// The lines as onLayout breaks them; the height reaches the lowest child's bottom.
			right += child.getMeasuredWidth() + 2;
			if (right > width) {
				right = 2 + child.getMeasuredWidth();
				line++;
			}
			height = Math.max(height, (line * (child.getMeasuredHeight() + 2) + 2) + child.getMeasuredHeight());
		}
		// The width comes from the parent's spec; the height from the rows of children, within it.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}
 
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int line = 0;
		int right = 0;
		int lineTop = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			int measuredWidth = childView.getMeasuredWidth();
			int measuredHeight = childView.getMeasuredHeight();
			right += measuredWidth + 2;
			int bottom = (line * (measuredHeight + 2) + 2) + measuredHeight;
			// When a child passes the width (r - l) it moves to the start of the next line. A child
			// wider than a whole line still gets a line to itself.
			if (right > r - l) {
				right = 2 + measuredWidth;
				line++;
				bottom = (line * (measuredHeight + 2) + 2) + measuredHeight;
			}
			lineTop = bottom - measuredHeight;
			childView.layout(right - measuredWidth, lineTop, right, bottom);
		}
	}
}
