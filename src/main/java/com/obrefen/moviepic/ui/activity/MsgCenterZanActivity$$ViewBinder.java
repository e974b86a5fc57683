/*
 * Wires MsgCenterZanActivity to its layout: bind looks up the empty-state view and the
 * pull-to-refresh list by id, casts them into the activity's fields, and hooks the back button to
 * goBack through a debouncing click listener, while unbind clears the two view fields.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class MsgCenterZanActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.MsgCenterZanActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, so the layout must contain
    // lly_empty, pull_refresh_view and btn_nav_back.
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'mNoData'");
    target.mNoData = finder.castView(view, R.id.lly_empty, "field 'mNoData'");
    view = finder.findRequiredView(source, R.id.pull_refresh_view, "field 'mRefreshListView'");
    target.mRefreshListView = finder.castView(view, R.id.pull_refresh_view, "field 'mRefreshListView'");
    view = finder.findRequiredView(source, R.id.btn_nav_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mNoData = null;
    target.mRefreshListView = null;
  }
}
