/*
 * Binds a message-center activity's views to its fields. bind looks up the pull-to-refresh list by
 * id, casts it into the target, and puts a debounced click listener on the back button that calls
 * goBack. unbind clears only the list field.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.R;

public class MsgCenterActivity$$ViewBinder<T extends MsgCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = (PullToRefreshListView) finder.castView(view, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.btn_nav_back, "method 'goBack'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.goBack();
          }
        });
  }

  /**
   * The back button keeps its listener; only the list field reference is dropped here.
   */
  @Override public void unbind(T target) {
    target.mPullToRefreshView = null;
  }
}
