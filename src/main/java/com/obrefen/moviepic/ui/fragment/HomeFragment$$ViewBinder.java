/*
 * Looks up the five views of the home layout by resource id, casts each one to its field's type
 * and stores it in the matching field of a HomeFragment. unbind sets those same five fields back
 * to null.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PagerSlidingTabStrip;

public class HomeFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so an id missing from source fails right there,
   * and the message names the field. The local view is reused from one lookup to the next.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lly_search, "field 'lly_search'");
    target.lly_search = finder.castView(view, R.id.lly_search, "field 'lly_search'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabStrip'");
    target.mTabStrip = finder.castView(view, R.id.tabs, "field 'mTabStrip'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.home_search, "field 'mSearch'");
    target.mSearch = finder.castView(view, R.id.home_search, "field 'mSearch'");
  }

  /**
   * Nulling the fields drops the fragment's references to the views, so they are not held after
   * the layout goes away.
   */
  @Override public void unbind(T target) {
    target.lly_search = null;
    target.mViewPager = null;
    target.mTabStrip = null;
    target.mRoot = null;
    target.mSearch = null;
  }
}
