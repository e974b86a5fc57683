/*
 * Connects the views of a SearchResultFragment layout to its fields. bind looks up each required
 * id in the source and casts it into the matching target field, and unbind clears those same
 * fields.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class SearchResultFragment$$ViewBinder<T extends SearchResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is absent, so the layout must contain all five views; the
    // quoted string names the field in that error.
    view = finder.findRequiredView(source, R.id.refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.btn_qiupian, "field 'mGetMyWant'");
    target.mGetMyWant = finder.castView(view, R.id.btn_qiupian, "field 'mGetMyWant'");
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'");
    target.lly_empty = finder.castView(view, R.id.lly_empty, "field 'lly_empty'");
    view = finder.findRequiredView(source, R.id.lly_mempty, "field 'lly_mempty'");
    target.lly_mempty = finder.castView(view, R.id.lly_mempty, "field 'lly_mempty'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Drops the fragment's references to the old views so they are no longer held after unbinding.
    target.mRefreshLayout = null;
    target.mGetMyWant = null;
    target.lly_empty = null;
    target.lly_mempty = null;
    target.mRecyclerView = null;
  }
}
