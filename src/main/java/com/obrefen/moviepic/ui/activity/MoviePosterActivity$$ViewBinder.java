/*
 * Binds the two views MoviePosterActivity uses, the back icon and the pull-to-refresh grid, into
 * its fields, and sets both fields back to null on unbind.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MoviePosterActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.MoviePosterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing; the quoted text
    // only labels that failure.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.pull_refresh_grid, "field 'mPullRefreshGridView'");
    target.mPullRefreshGridView = finder.castView(view, R.id.pull_refresh_grid, "field 'mPullRefreshGridView'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.mPullRefreshGridView = null;
  }
}
