/*
 * Binds HotTopicActivity's pull-to-refresh list and title view into its fields by id, and puts a
 * debounced click listener on the back icon that calls goBack. unbind clears only the two view
 * fields; the back listener stays on the view.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class HotTopicActivity$$ViewBinder<T extends HotTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list_hottopic, "field 'mPullToRefreshListView'");
    target.mPullToRefreshListView = finder.castView(view, R.id.pull_refresh_list_hottopic, "field 'mPullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'goBack'");
    // Repeat taps that arrive before the debounce resets are ignored, so goBack runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPullToRefreshListView = null;
    target.title = null;
  }
}
