/*
 * Binds RandomSeeActivity's refreshable list and title to their fields by id, and wires the back
 * button to goBack through Butter Knife's debouncing click listener. unbind clears only the two
 * fields; the back button's listener stays set.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class RandomSeeActivity$$ViewBinder<T extends RandomSeeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the layout has to contain
    // pull_refresh_list.
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
    target.mPullToRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mPullToRefreshListView = null;
    target.title = null;
  }
}
