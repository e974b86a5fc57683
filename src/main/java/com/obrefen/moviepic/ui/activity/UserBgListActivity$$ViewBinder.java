/*
 * Connects UserBgListActivity's pull-to-refresh container and grid to views found by id, and wires
 * the back icon to the activity's goBack method. unbind clears only the two fields; the back
 * icon's listener stays on the view.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;

public class UserBgListActivity$$ViewBinder<T extends UserBgListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.main_pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.bg_list, "field 'bg_list'");
    target.bg_list = finder.castView(view, R.id.bg_list, "field 'bg_list'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    // ButterKnife's DebouncingOnClickListener filters rapid repeated taps, so a quick double tap
    // does not call goBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPullToRefreshView = null;
    target.bg_list = null;
  }
}
