/*
 * Fills PaperTagActivity's three view fields from the inflated layout: each view is found by id,
 * cast to the field's type and stored on the target. unbind nulls the same three fields.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class PaperTagActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.PaperTagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string names the field in the error ButterKnife raises when a required id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.pull_refresh_grid, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_grid, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.iv_nav_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_nav_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  @Override public void unbind(T target) {
    target.mPullRefreshListView = null;
    target.iv_back = null;
    target.tv_title = null;
  }
}
