/*
 * Wires EveryDayUpdateFragment's three view fields to the views with the matching ids in the given
 * source, and clears them again on unbind. Each lookup is required, so a layout missing one of
 * these ids fails at bind time. In that case the quoted field name is what the finder reports.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class EveryDayUpdateFragment$$ViewBinder<T extends EveryDayUpdateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.iv_noresult, "field 'mNoResult'");
    target.mNoResult = finder.castView(view, R.id.iv_noresult, "field 'mNoResult'");
  }

  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNoResult = null;
  }
}
