/*
 * Connects PBListActivity to its layout. bind looks up four views by id, stores them in the
 * activity's fields and wires the back button to goBack; unbind clears the same four fields.
 * findRequiredView fails when an id is absent from the inflated view tree, so every id used here
 * must exist in the activity's layout.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import com.obrefen.moviepic.R;

public class PBListActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.PBListActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'");
    target.lly_empty = finder.castView(view, R.id.lly_empty, "field 'lly_empty'");
    view = finder.findRequiredView(source, R.id.lly_pb, "field 'lly_pb'");
    target.lly_pb = finder.castView(view, R.id.lly_pb, "field 'lly_pb'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.btn_nav_back, "method 'goBack'");
    // DebouncingOnClickListener collapses rapid repeated taps, so a double tap on back calls
    // goBack once rather than twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.goBack();
        }
      });
  }

  /**
   * Only the fields are nulled; the click listener attached in bind stays on the back button view.
   */
  @Override public void unbind(T target) {
    target.mPullToRefreshView = null;
    target.lly_empty = null;
    target.lly_pb = null;
    target.tv_title = null;
  }
}
