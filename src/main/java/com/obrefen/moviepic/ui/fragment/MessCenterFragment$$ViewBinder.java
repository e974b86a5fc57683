/*
 * Connects MessCenterFragment's tab layout and view pager fields to the tablayout and viewpager
 * ids. A missing view or a wrong type fails with the field name.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import com.obrefen.moviepic.R;

public class MessCenterFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.MessCenterFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
  }

  /**
   * Nulls both fields, so they must not be read after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
