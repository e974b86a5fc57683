/*
 * Wires the fragment's two annotated view fields to their layout views. bind looks up each
 * required id in the source and casts the view into the target's field, and unbind sets both
 * fields back to null.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class NewPianChangFragment$$ViewBinder<T extends NewPianChangFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pc_pulllistview, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.pc_pulllistview, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'mAddWei'");
    target.mAddWei = finder.castView(view, R.id.iv_add, "field 'mAddWei'");
  }

  @Override public void unbind(T target) {
    target.mRefreshView = null;
    target.mAddWei = null;
  }
}
