/*
 * Wires the two views of a MyWeiGraphFragment: bind finds each required view in the source by its
 * id and casts it into the matching target field, and unbind sets both fields back to null.
 */
package com.obrefen.moviepic.ui.fragment;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MyWeiGraphFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.MyWeiGraphFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.mRefreshListView = finder.castView(finder.findRequiredView(source, R.id.refreshlistview, "field 'mRefreshListView'"), R.id.refreshlistview, "field 'mRefreshListView'");
    target.mNoWeiGraph = finder.castView(finder.findRequiredView(source, R.id.iv_NoWeiGraph, "field 'mNoWeiGraph'"), R.id.iv_NoWeiGraph, "field 'mNoWeiGraph'");
  }

  @Override
  public void unbind(T target) {
    target.mRefreshListView = null;
    target.mNoWeiGraph = null;
  }
}
