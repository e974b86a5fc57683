/*
 * Binds LikeUserActivity's pull-to-refresh list by id into mPullRefreshListView, and puts a
 * debounced listener on the back icon that calls goBack. unbind clears only the list field; the
 * click listener stays on the view.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class LikeUserActivity$$ViewBinder<T extends LikeUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_listview, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_listview, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'goBack'");
    // Quick repeat taps are dropped, so goBack runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPullRefreshListView = null;
  }
}
