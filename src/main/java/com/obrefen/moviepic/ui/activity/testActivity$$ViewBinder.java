/*
 * ButterKnife binder for the detail test screen. bind fetches the collapsing toolbar layout,
 * header image, toolbar, tab strip and pager by id and assigns them to the activity's fields. Each
 * lookup fails with the field name in the message when the view is missing or has the wrong type.
 * It must run after the content view is set.
 */
package com.obrefen.moviepic.ui.activity;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class testActivity$$ViewBinder<T extends testActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ctl_layout, "field 'mCtlLayout'");
    target.mCtlLayout = (CollapsingToolbarLayout) finder.castView(view, R.id.ctl_layout, "field 'mCtlLayout'");
    view = finder.findRequiredView(source, R.id.iv_moviepic, "field 'mPic'");
    target.mPic = (ImageView) finder.castView(view, R.id.iv_moviepic, "field 'mPic'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'mViewPager'");
  }

  /**
   * Clears all five bound fields so the views can be released when the activity goes away.
   */
  @Override public void unbind(T target) {
    target.mCtlLayout = null;
    target.mPic = null;
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
