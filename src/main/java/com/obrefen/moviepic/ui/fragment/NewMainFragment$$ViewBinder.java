/*
 * Connects NewMainFragment to its layout. bind looks up six required views in source by id through
 * ButterKnife's Finder, casts each one to the type of its target field and assigns it, and unbind
 * sets the same six fields back to null. The quoted field descriptions are only used in Finder's
 * error messages, when a view is missing or has the wrong type.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class NewMainFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.NewMainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so binding fails as soon as any of the six ids is absent from the
   * inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, com.obrefen.moviepic.R.id.ptr_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, com.obrefen.moviepic.R.id.ptr_layout, "field 'mRefreshLayout'");
    view = (View) finder.findRequiredView(source, com.obrefen.moviepic.R.id.rv_recommendData, "field 'mRvRecommendData'");
    target.mRvRecommendData = finder.castView(view, com.obrefen.moviepic.R.id.rv_recommendData, "field 'mRvRecommendData'");
    view = (View) finder.findRequiredView(source, com.obrefen.moviepic.R.id.rl_topbar, "field 'rl_topbar'");
    target.rl_topbar = finder.castView(view, com.obrefen.moviepic.R.id.rl_topbar, "field 'rl_topbar'");
    view = (View) finder.findRequiredView(source, com.obrefen.moviepic.R.id.tv_message, "field 'tv_message'");
    target.tv_message = finder.castView(view, com.obrefen.moviepic.R.id.tv_message, "field 'tv_message'");
    view = (View) finder.findRequiredView(source, com.obrefen.moviepic.R.id.iv_close, "field 'iv_close'");
    target.iv_close = finder.castView(view, com.obrefen.moviepic.R.id.iv_close, "field 'iv_close'");
    view = (View) finder.findRequiredView(source, com.obrefen.moviepic.R.id.fab_refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, com.obrefen.moviepic.R.id.fab_refresh, "field 'mRefresh'");
  }

  /**
   * Clears exactly the fields that bind sets, so no field keeps a view after unbinding.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mRvRecommendData = null;
    target.rl_topbar = null;
    target.tv_message = null;
    target.iv_close = null;
    target.mRefresh = null;
  }
}
