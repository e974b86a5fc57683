/*
 * Draws LinearLayout-style dividers itself, between children and after the last one. The
 * constructor reads the drawable, show mode and padding from a style, and measureChildWithMargins
 * turns each divider position into a child margin the size of the drawable. onDraw then paints the
 * drawable into those gaps. Measuring and drawing share hasDividerBeforeChild, so the reserved
 * space and the painted dividers line up.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 带分割线的线性布局
 * 
 */

class DividerLinearLayout extends LinearLayout {

	/**
	 * Indexes into the TypedArray follow this order: 0 divider, 1 showDividers, 2 dividerPadding.
	 */
	private static final int[] dividerAttrs = new int[] { android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding };
	private Drawable dividerDrawable;
	private int dividerWidth;
	private int dividerHeight;
	private int showDividers;
	private int dividerPadding;

	public DividerLinearLayout(Context context, int style) {
		super(context);
		// With no AttributeSet, values come only from the style that the theme attribute passed as
		// style points to, with no default style resource.
		TypedArray a = context.obtainStyledAttributes(null, dividerAttrs, style, 0);
		setDividerDrawable(a.getDrawable(0));
		dividerPadding = a.getDimensionPixelSize(2, 0);
		showDividers = a.getInteger(1, 0);
		a.recycle();
	}

	@Override
	public void setDividerDrawable(Drawable divider) {
		// Setting the same drawable again returns early and skips a needless relayout.
		if (divider == dividerDrawable) {
			return;
		}
		dividerDrawable = divider;
		if (divider != null) {
			dividerWidth = divider.getIntrinsicWidth();
			dividerHeight = divider.getIntrinsicHeight();
		} else {
			dividerWidth = 0;
			dividerHeight = 0;
		}
		// Drawing is enabled only when there is a drawable, so onDraw runs only when there is
		// something to paint.
		setWillNotDraw(divider == null);
		requestLayout();
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		final int index = indexOfChild(child);
		final int orientation = getOrientation();
		final LayoutParams params = (LayoutParams) child.getLayoutParams();
		// The divider size replaces the child's own margin on that side rather than adding to it;
		// for example, a topMargin of 16 becomes dividerHeight.
		if (hasDividerBeforeChild(index)) {
			if (orientation == VERTICAL) {
				params.topMargin = dividerHeight;
			} else {
				params.leftMargin = dividerWidth;
			}
		}
		final int count = getChildCount();
		// The last child also reserves room after itself when an end divider is shown.
		if (index == count - 1 && hasDividerBeforeChild(count)) {
			if (orientation == VERTICAL) {
				params.bottomMargin = dividerHeight;
			} else {
				params.rightMargin = dividerWidth;
			}
		}
		super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (dividerDrawable != null) {
			if (getOrientation() == VERTICAL) {
				drawDividersVertical(canvas);
			} else {
				drawDividersHorizontal(canvas);
			}
		}
		// Children are drawn after onDraw, so the dividers lie beneath them.
		super.onDraw(canvas);
	}

	private void drawDividersVertical(Canvas canvas) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child != null && child.getVisibility() != View.GONE) {
				if (hasDividerBeforeChild(i)) {
					LayoutParams params = (LayoutParams) child.getLayoutParams();
					// Starting at the child's top minus the margin set during measuring puts the
					// divider exactly in the reserved gap.
					drawHorizontalDivider(canvas, child.getTop() - params.topMargin);
				}
			}
		}
		if (hasDividerBeforeChild(count)) {
			View child = getChildAt(count - 1);
			int bottom;
			// With no children, getChildAt(-1) gives null, so the end divider sits against the
			// bottom padding instead.
			if (child == null) {
				bottom = getHeight() - getPaddingBottom() - dividerHeight;
			} else {
				bottom = child.getBottom();
			}
			drawHorizontalDivider(canvas, bottom);
		}
	}

	private void drawDividersHorizontal(Canvas canvas) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child != null && child.getVisibility() != View.GONE) {
				if (hasDividerBeforeChild(i)) {
					LayoutParams params = (LayoutParams) child.getLayoutParams();
					drawVerticalDivider(canvas, child.getLeft() - params.leftMargin);
				}
			}
		}
		if (hasDividerBeforeChild(count)) {
			View child = getChildAt(count - 1);
			int right;
			if (child == null) {
				right = getWidth() - getPaddingRight() - dividerWidth;
			} else {
				right = child.getRight();
			}
			drawVerticalDivider(canvas, right);
		}
	}

	private void drawHorizontalDivider(Canvas canvas, int top) {
		// The divider spans the width less the padding and dividerPadding on each side; with width
		// 400, padding 10 and dividerPadding 8, it runs from 18 to 382.
		dividerDrawable.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
		dividerDrawable.draw(canvas);
	}

	private void drawVerticalDivider(Canvas canvas, int left) {
		dividerDrawable.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
		dividerDrawable.draw(canvas);
	}

	/**
	 * A child gets a divider before it only if SHOW_DIVIDER_MIDDLE is set and some earlier child
	 * is not GONE. For example, with A (GONE) then B, B gets no divider. Index 0 always returns
	 * false; an index equal to the child count returns whether SHOW_DIVIDER_END is set.
	 */
	private boolean hasDividerBeforeChild(int childIndex) {
		if (childIndex == getChildCount()) {
			return (showDividers & SHOW_DIVIDER_END) != 0;
		}
		if (childIndex == 0 || (showDividers & SHOW_DIVIDER_MIDDLE) == 0) {
			return false;
		}
		for (int i = childIndex - 1; i >= 0; i--) {
			if (getChildAt(i).getVisibility() != GONE) {
				return true;
			}
		}
		return false;
	}
}
