/*
 * Connects the pull-to-refresh list, the back arrow and the title text of the layout to a
 * WeiTagActivity's fields. bind finds each required view by id in the source and casts it to its
 * field's type; note that the list is looked up under the id pull_refresh_grid. unbind sets all
 * three fields back to null.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.R;

public class WeiTagActivity$$ViewBinder<T extends WeiTagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_grid, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_grid, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.iv_nav_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_nav_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  @Override public void unbind(T target) {
    target.mPullRefreshListView = null;
    target.iv_back = null;
    target.tv_title = null;
  }
}
