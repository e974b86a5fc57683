/*
 * Binds LiuYanActivity's six view fields to their layout views by id and releases them again. bind
 * looks up each view as required, which throws and names the field when the view is missing, then
 * casts it to the field's type; unbind nulls the same fields so the target no longer holds those
 * views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class LiuYanActivity$$ViewBinder<T extends LiuYanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'");
    target.lly_empty = finder.castView(view, R.id.lly_empty, "field 'lly_empty'");
    view = finder.findRequiredView(source, R.id.lly_input, "field 'lly_input'");
    target.lly_input = finder.castView(view, R.id.lly_input, "field 'lly_input'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tv_hint'");
    target.tv_hint = finder.castView(view, R.id.tv_hint, "field 'tv_hint'");
    view = finder.findRequiredView(source, R.id.btn_nav_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.btn_nav_back, "field 'iv_back'");
  }

  /**
   * Nulls exactly the fields bind sets, in the same order, so no bound view stays referenced
   * through the target after unbinding.
   */
  @Override public void unbind(T target) {
    target.mPullToRefreshView = null;
    target.lly_empty = null;
    target.lly_input = null;
    target.tv_title = null;
    target.tv_hint = null;
    target.iv_back = null;
  }
}
