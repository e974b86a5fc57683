/*
 * Binds RankingListActivity's back image, tab bar and pager to their fields by id;
 * findRequiredView fails if any of them is absent from the layout. No click handler is wired here,
 * because the activity sets its own back listener. unbind clears all three fields.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class RankingListActivity$$ViewBinder<T extends RankingListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.iv_back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.mBack = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
