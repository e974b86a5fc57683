/*
 * Wraps a QReturnScrollView in the pull-to-refresh base. The base calls createRefreshableView to
 * build the scrolling child and then asks isReadyForPullStart and isReadyForPullEnd whether a pull
 * may begin at either edge. Pulling is vertical only.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.qreturn.library.view.widget.QReturnScrollView;
import com.obrefen.library.R;

public class PullToRefreshQReturnScrollView extends PullToRefreshBase<QReturnScrollView> {
	public PullToRefreshQReturnScrollView(Context context) {
		super(context);
	}

	public PullToRefreshQReturnScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshQReturnScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshQReturnScrollView(Context context, Mode mode,
										  AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected QReturnScrollView createRefreshableView(Context context, AttributeSet attrs) {
		QReturnScrollView scrollView = new QReturnScrollView(context, attrs);

		// Android saves and restores view state only for views that carry an id, so the scroll
		// view gets a fixed one here.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A pull from the start is allowed only while the scroll view sits at its very top.
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View scrollViewChild = mRefreshableView.getChildAt(0);
		if (null != scrollViewChild) {//内容可滚动
			// Compares against the wrapper's own height: a child 2000 high inside an 800-high
			// wrapper allows a pull from the end once scrollY reaches 1200.
			return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
		}
		// Without a content child, a pull from the end never starts.
		return false;
	}

	@TargetApi(9)
	final class InternalScrollViewSDK9 extends ScrollView {

		public InternalScrollViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
									   int scrollY, int scrollRangeX, int scrollRangeY,
									   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

			return returnValue;
		}

		private int getScrollRange() {
			int scrollRange = 0;
			if (getChildCount() > 0) {
				View child = getChildAt(0);
				// The range excludes vertical padding and is clamped at 0. A 600-high child in an
				// 800-high view with 20 padding on each side gives max(0, 600 - 760) = 0.
				scrollRange = Math.max(0, child.getHeight()
						- (getHeight() - getPaddingBottom() - getPaddingTop()));
			}
			return scrollRange;
		}
	}

}
