/*
 * Fills and clears the four view fields of a MainPageStateFragment. bind looks each view up in
 * source by its resource id and casts it into the matching field, and unbind sets all four back to
 * null.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MainPageStateFragment$$ViewBinder<T extends MainPageStateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent from source, so each
    // of these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rv_myattention, "field 'mRvMyAttention'");
    target.mRvMyAttention = finder.castView(view, R.id.rv_myattention, "field 'mRvMyAttention'");
    view = finder.findRequiredView(source, R.id.iv_noresult, "field 'mNoResult'");
    target.mNoResult = finder.castView(view, R.id.iv_noresult, "field 'mNoResult'");
    view = finder.findRequiredView(source, R.id.iv_login, "field 'mLogin'");
    target.mLogin = finder.castView(view, R.id.iv_login, "field 'mLogin'");
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mRvMyAttention = null;
    target.mNoResult = null;
    target.mLogin = null;
  }
}
