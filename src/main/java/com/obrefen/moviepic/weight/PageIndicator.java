/*
 * A ViewPager page-change listener that binds to a pager, optionally at a start page, and passes
 * page events on to another listener.
 */
package com.obrefen.moviepic.weight;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();
}
