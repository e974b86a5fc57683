/*
 * Stores MyBlackListActivity's title, empty-state layout and pull-to-refresh list in its fields,
 * each found by id and cast to the field's type. It also sets a debounced listener on the back
 * icon that calls back. unbind nulls the three fields.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.R;

public class MyBlackListActivity$$ViewBinder<T extends MyBlackListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'mNoOne'");
    target.mNoOne = (LinearLayout) finder.castView(view, R.id.lly_empty, "field 'mNoOne'");
    view = finder.findRequiredView(source, R.id.pull_refreshlistview, "field 'mRefreshListView'");
    target.mRefreshListView = (PullToRefreshListView) finder.castView(view, R.id.pull_refreshlistview, "field 'mRefreshListView'");
    // No field keeps the back icon, so unbind leaves its listener in place.
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'back'");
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
