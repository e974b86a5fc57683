/*
 * Fills mTablayout and mViewPager from the tablayout and viewpager ids, each required to exist in
 * the layout; unbind nulls both so the fragment no longer holds those views.
 */
package com.obrefen.moviepic.ui.fragment;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class UpdateFragment$$ViewBinder<T extends UpdateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mTablayout = finder.castView(finder.findRequiredView(source, R.id.tablayout, "field 'mTablayout'"), R.id.tablayout, "field 'mTablayout'");
    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mTablayout = null;
    target.mViewPager = null;
  }
}
