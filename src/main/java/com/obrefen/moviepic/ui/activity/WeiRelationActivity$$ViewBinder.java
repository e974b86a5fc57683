/*
 * Binds WeiRelationActivity's ten view fields to views found by resource ID in a given source, and
 * later clears them. bind fills every field before the activity's code reads them. unbind sets
 * each of the same fields back to null.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class WeiRelationActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.WeiRelationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView fails with the quoted field name if the ID is
   * absent from the layout, then castView casts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'et_input'");
    target.et_input = finder.castView(view, R.id.et_input, "field 'et_input'");
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btn_search'");
    target.btn_search = finder.castView(view, R.id.btn_search, "field 'btn_search'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
    target.tv_info = finder.castView(view, R.id.tv_info, "field 'tv_info'");
    // The field name here differs from the ID name, so the error text names the field
    // mPullRefreshScrollView, not the ID.
    view = finder.findRequiredView(source, R.id.pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
    target.mPullRefreshScrollView = finder.castView(view, R.id.pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
    view = finder.findRequiredView(source, R.id.lly_head, "field 'lly_head'");
    target.lly_head = finder.castView(view, R.id.lly_head, "field 'lly_head'");
    view = finder.findRequiredView(source, R.id.lly_head2, "field 'lly_head2'");
    target.lly_head2 = finder.castView(view, R.id.lly_head2, "field 'lly_head2'");
    view = finder.findRequiredView(source, R.id.lv_selected, "field 'lv_selected'");
    target.lv_selected = finder.castView(view, R.id.lv_selected, "field 'lv_selected'");
    view = finder.findRequiredView(source, R.id.gv_glmovie, "field 'gv_glmovie'");
    target.gv_glmovie = finder.castView(view, R.id.gv_glmovie, "field 'gv_glmovie'");
  }

  /**
   * Nulls exactly the fields bind set, so the target keeps no references to the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.btn_ok = null;
    target.et_input = null;
    target.btn_search = null;
    target.tv_info = null;
    target.mPullRefreshScrollView = null;
    target.lly_head = null;
    target.lly_head2 = null;
    target.lv_selected = null;
    target.gv_glmovie = null;
  }
}
