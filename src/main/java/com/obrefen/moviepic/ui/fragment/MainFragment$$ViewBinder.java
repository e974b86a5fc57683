/*
 * Looks up the four views a MainFragment binds, through ButterKnife's Finder on the given source,
 * casts each into the matching field, and clears those same fields again on unbind.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MainFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.MainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent; the quoted field name is the description its
    // error reports.
    view = finder.findRequiredView(source, R.id.pull_refresh_listview, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_listview, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.rl_topbar, "field 'rl_topbar'");
    target.rl_topbar = finder.castView(view, R.id.rl_topbar, "field 'rl_topbar'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'tv_message'");
    target.tv_message = finder.castView(view, R.id.tv_message, "field 'tv_message'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close'");
    target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'");
  }

  /**
   * Nulls every field set in bind, so the fragment keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.mPullRefreshListView = null;
    target.rl_topbar = null;
    target.tv_message = null;
    target.iv_close = null;
  }
}
