/*
 * Looks up the fragment's paper list and add button by resource id in the given source and stores
 * them in the target's fields, failing if either view is missing.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class OfficialFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.OfficialFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_officialpaper, "field 'mRvOfficialPaper'");
    target.mRvOfficialPaper = finder.castView(view, R.id.rv_officialpaper, "field 'mRvOfficialPaper'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'mAdd'");
    target.mAdd = finder.castView(view, R.id.iv_add, "field 'mAdd'");
  }

  /**
   * Nulls both fields so the fragment no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mRvOfficialPaper = null;
    target.mAdd = null;
  }
}
