/*
 * Wires the two views of a MyWeiMovieFragment: bind looks up the required views by id and casts
 * them into the target's fields, and unbind nulls both fields so the target stops referencing
 * them.
 */
package com.obrefen.moviepic.ui.fragment;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MyWeiMovieFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.MyWeiMovieFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.mRvMyGraphMovie = finder.castView(finder.findRequiredView(source, R.id.recyclerview, "field 'mRvMyGraphMovie'"), R.id.recyclerview, "field 'mRvMyGraphMovie'");
    target.mNoResult = finder.castView(finder.findRequiredView(source, R.id.iv_noresult, "field 'mNoResult'"), R.id.iv_noresult, "field 'mNoResult'");
  }

  @Override
  public void unbind(T target) {
    target.mRvMyGraphMovie = null;
    target.mNoResult = null;
  }
}
