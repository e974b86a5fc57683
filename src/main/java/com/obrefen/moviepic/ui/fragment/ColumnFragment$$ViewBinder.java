/*
 * Binds ColumnFragment's tab strip and pager to views in its layout by id, and sets both fields
 * back to null on unbind.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

/**
 * description: 自动生成，不要修改
 * *
 */
public class ColumnFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.ColumnFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found as a required view and then cast to its declared type. The field
   * description is passed with both calls so a failure names the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
