/*
 * Looks up pull_refresh_list in the fragment's layout and assigns it to mPullRefreshListView,
 * failing if that view is missing; unbind sets the field back to null.
 */
package com.obrefen.moviepic.ui.fragment;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class TodayFragment$$ViewBinder<T extends TodayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mPullRefreshListView = finder.castView(finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'"), R.id.pull_refresh_list, "field 'mPullRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.mPullRefreshListView = null;
  }
}
