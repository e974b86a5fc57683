/*
 * Binds the three view fields of MovieTagActivity from the layout by id and clears them again;
 * bind fails through findRequiredView when a view is missing, and castView converts each found
 * View to the field's type.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MovieTagActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.MovieTagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.pull_refresh_grid, "field 'mPullRefreshGridView'");
    target.mPullRefreshGridView = finder.castView(view, R.id.pull_refresh_grid, "field 'mPullRefreshGridView'");
  }

  /**
   * Nulls the same three fields bind set, so the activity stops holding its views.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.mPullRefreshGridView = null;
  }
}
