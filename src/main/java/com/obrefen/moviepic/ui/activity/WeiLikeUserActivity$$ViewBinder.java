/*
 * Connects the activity's views to its fields and click handler. bind looks up the required
 * pull-to-refresh list and the back button in source, stores the list on the target, and routes
 * back-button clicks to goBack. unbind clears only the stored list reference.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.R;

public class WeiLikeUserActivity$$ViewBinder<T extends WeiLikeUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mPullRefreshListView = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.pull_refresh_listview, "field 'mPullRefreshListView'"), R.id.pull_refresh_listview, "field 'mPullRefreshListView'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_nav_back, "method 'goBack'");
    // DebouncingOnClickListener drops rapid repeat clicks before it calls doClick, so one tap
    // finishes the screen once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goBack();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mPullRefreshListView = null;
  }
}
