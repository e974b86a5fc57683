/*
 * Binds the seven views of the activity and channel picker into its fields and clears each of them
 * on unbind. Every lookup is required. The two lists take their ids from the gv_ names but fill
 * fields named lv_, so each error text names the field, not the id.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

/**
 * A view id missing from the inflated layout makes the required lookup fail before any field is
 * set after it.
 */
public class WeiPinDaoActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.WeiPinDaoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    // The id is gv_gfhd while the field is lv_gfhd, a NoScrollListView. The same naming applies to
    // gv_pindao and lv_pindao.
    view = finder.findRequiredView(source, R.id.gv_gfhd, "field 'lv_gfhd'");
    target.lv_gfhd = finder.castView(view, R.id.gv_gfhd, "field 'lv_gfhd'");
    view = finder.findRequiredView(source, R.id.gv_pindao, "field 'lv_pindao'");
    target.lv_pindao = finder.castView(view, R.id.gv_pindao, "field 'lv_pindao'");
    view = finder.findRequiredView(source, R.id.lly_head, "field 'lly_head'");
    target.lly_head = finder.castView(view, R.id.lly_head, "field 'lly_head'");
    view = finder.findRequiredView(source, R.id.lly_head1, "field 'lly_head1'");
    target.lly_head1 = finder.castView(view, R.id.lly_head1, "field 'lly_head1'");
    view = finder.findRequiredView(source, R.id.sv_pindao, "field 'sv_pindao'");
    target.sv_pindao = finder.castView(view, R.id.sv_pindao, "field 'sv_pindao'");
  }

  /**
   * After this, the activity's view fields are null. Code that runs later must not use them
   * without a check.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.btn_ok = null;
    target.lv_gfhd = null;
    target.lv_pindao = null;
    target.lly_head = null;
    target.lly_head1 = null;
    target.sv_pindao = null;
  }
}
