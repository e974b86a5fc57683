/*
 * Binds FansAndFollowActivity's refresh list and title views from the source and wires the back
 * icon to goBack through a debouncing click listener; unbind clears only the two view fields.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class FansAndFollowActivity$$ViewBinder<T extends FansAndFollowActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing view id fails here, during binding, rather than later as a null field.
    view = finder.findRequiredView(source, R.id.pull_refresh_list_fans, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.pull_refresh_list_fans, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
    target.title = null;
  }
}
