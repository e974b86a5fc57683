/*
 * Binds the title text, the pull-to-refresh scroll view and the grid of MovieSeasonActivity, and
 * sends clicks on the navigation back icon through a debouncing listener to goBack. unbind sets
 * the three fields to null but leaves the listener on the icon.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class MovieSeasonActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.MovieSeasonActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.search_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
    target.mPullRefreshScrollView = finder.castView(view, R.id.pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
    view = finder.findRequiredView(source, R.id.gv_search, "field 'gv_search'");
    target.gv_search = finder.castView(view, R.id.gv_search, "field 'gv_search'");
    // The back icon is not kept in a field; its id serves only to attach the click handler.
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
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
