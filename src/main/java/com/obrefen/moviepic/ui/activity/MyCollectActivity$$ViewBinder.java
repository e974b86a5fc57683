/*
 * Binds MyCollectActivity's back icon, delete-toggle label, pager and tab strip to the views with
 * matching ids in source. findRequiredView fails outright when an id is absent, so all four views
 * must exist in the layout. unbind nulls the same four fields, releasing the views once the
 * activity is done with them.
 */
package com.obrefen.moviepic.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MyCollectActivity$$ViewBinder<T extends MyCollectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_mycollect_back, "field 'mCollectBack'");
    target.mCollectBack = finder.castView(view, R.id.iv_mycollect_back, "field 'mCollectBack'");
    view = finder.findRequiredView(source, R.id.iv_mycollect_more, "field 'mCollectDel'");
    target.mCollectDel = finder.castView(view, R.id.iv_mycollect_more, "field 'mCollectDel'");
    view = finder.findRequiredView(source, R.id.collectViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.collectViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.collect_tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.collect_tablayout, "field 'mTabLayout'");
  }

  /**
   * Only the fields are cleared; the click listeners the activity set on these views are left in
   * place.
   */
  @Override public void unbind(T target) {
    target.mCollectBack = null;
    target.mCollectDel = null;
    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
