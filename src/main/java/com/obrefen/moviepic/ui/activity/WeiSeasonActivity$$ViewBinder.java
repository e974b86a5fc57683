/*
 * Binds WeiSeasonActivity's three view fields and connects the back button's clicks to goBack.
 * bind must run before the activity uses those fields. unbind nulls the fields and leaves the
 * click listener in place.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class WeiSeasonActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.WeiSeasonActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field tv_title is bound to the search_title ID, so error messages name the field.
    view = finder.findRequiredView(source, R.id.search_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.search_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
    target.mPullRefreshScrollView = finder.castView(view, R.id.pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
    view = finder.findRequiredView(source, R.id.gv_search, "field 'gv_search'");
    target.gv_search = finder.castView(view, R.id.gv_search, "field 'gv_search'");
    // This view is looked up only to attach a listener and is not stored in any field.
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'goBack'");
    // DebouncingOnClickListener drops rapid repeat clicks, so goBack is not triggered twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_title = null;
    target.mPullRefreshScrollView = null;
    target.gv_search = null;
  }
}
