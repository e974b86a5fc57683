/*
 * ButterKnife binder that fills the activity's ViewPager from the layout on bind and clears it on
 * unbind.
 */
package com.obrefen.moviepic.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class Whatnew$$ViewBinder<T extends Whatnew> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.whatsnew_viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.whatsnew_viewpager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
  }
}
