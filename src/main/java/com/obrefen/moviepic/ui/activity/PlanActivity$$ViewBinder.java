/*
 * Binds the three views that PlanActivity needs from its layout into that activity's fields. bind
 * finds each id in the source, requires the view to be present and casts it to the field's type.
 * unbind sets the same three fields back to null.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class PlanActivity$$ViewBinder<T extends PlanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.plan_list, "field 'psListView'");
    target.psListView = finder.castView(view, R.id.plan_list, "field 'psListView'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
  }

  @Override public void unbind(T target) {
    target.mPullToRefreshView = null;
    target.psListView = null;
    target.iv_back = null;
  }
}
