/*
 * Binds MyBlockActivity's annotated fields to the views with matching ids inside source, and sends
 * clicks on the back icon to target.back(). findRequiredView fails instead of returning null when
 * an id is absent, so a layout lacking any of these four ids cannot bind. unbind clears only the
 * three fields; the click listener stays on its view.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.R;

public class MyBlockActivity$$ViewBinder<T extends MyBlockActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'mNoOne'");
    target.mNoOne = finder.castView(view, R.id.lly_empty, "field 'mNoOne'");
    view = finder.findRequiredView(source, R.id.pull_refreshlistview, "field 'mRefreshListView'");
    target.mRefreshListView = finder.castView(view, R.id.pull_refreshlistview, "field 'mRefreshListView'");
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'back'");
    // The debouncing listener drops a repeat tap that arrives before the first one is handled, so
    // back() is not called twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mNoOne = null;
    target.mRefreshListView = null;
  }
}
