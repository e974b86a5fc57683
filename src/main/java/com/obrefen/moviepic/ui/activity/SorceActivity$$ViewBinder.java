/*
 * Binds SorceActivity's back icon and pull-to-refresh list into its fields by id, stopping with an
 * error if either view is missing, and nulls both on unbind.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class SorceActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.SorceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.pull_refresh_grid, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_grid, "field 'mPullRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.mPullRefreshListView = null;
  }
}
