/*
 * Looks up the views of PianChangFragment in the given source by id, casts each to its field's
 * type and stores it in the matching field; unbind clears those same fields, so the fragment holds
 * no view references after its views go away.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class PianChangFragment$$ViewBinder<T extends PianChangFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the source, and the quoted field name goes
   * into that failure message. Each view is therefore found before castView assigns it to the
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_grid, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_grid, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.lly_root, "field 'lly_root'");
    target.lly_root = finder.castView(view, R.id.lly_root, "field 'lly_root'");
    view = finder.findRequiredView(source, R.id.lly_menu, "field 'lly_menu'");
    target.lly_menu = finder.castView(view, R.id.lly_menu, "field 'lly_menu'");
    view = finder.findRequiredView(source, R.id.lly_header, "field 'lly_header'");
    target.lly_header = finder.castView(view, R.id.lly_header, "field 'lly_header'");
    view = finder.findRequiredView(source, R.id.radioGroup1, "field 'rg_1'");
    target.rg_1 = finder.castView(view, R.id.radioGroup1, "field 'rg_1'");
    view = finder.findRequiredView(source, R.id.radioGroup2, "field 'rg_2'");
    target.rg_2 = finder.castView(view, R.id.radioGroup2, "field 'rg_2'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
    target.tv_info = finder.castView(view, R.id.tv_info, "field 'tv_info'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'iv_add'");
    target.iv_add = finder.castView(view, R.id.iv_add, "field 'iv_add'");
  }

  /**
   * Sets exactly the eight fields that bind assigned back to null, so the fragment stops referring
   * to views that belong to a torn-down layout.
   */
  @Override public void unbind(T target) {
    target.mPullRefreshListView = null;
    target.lly_root = null;
    target.lly_menu = null;
    target.lly_header = null;
    target.rg_1 = null;
    target.rg_2 = null;
    target.tv_info = null;
    target.iv_add = null;
  }
}
