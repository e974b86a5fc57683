/*
 * Connects a RecommendedListActivity to its layout: bind finds the pull-to-refresh list and the
 * title by id in source, casts them and stores them on the target, and routes taps on the back
 * view to target.goBack. unbind nulls those two fields only, leaving listView and the click
 * listener as they are.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.R;

// Generated code from Butter Knife. Do not modify!
public class RecommendedListActivity$$ViewBinder<T extends RecommendedListActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    target.mPullToRefreshListView = finder.castView((PullToRefreshListView)finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullToRefreshListView'"), R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
    target.title = finder.castView((TextView)finder.findRequiredView(source, R.id.tv_title, "field 'title'"), R.id.tv_title, "field 'title'");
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
