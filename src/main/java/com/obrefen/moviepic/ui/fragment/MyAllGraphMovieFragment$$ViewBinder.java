/*
 * Finds the views with ids recyclerview and iv_noresult in the source and assigns them to the
 * fragment's mRvMyGraphMovie and mNoResult fields. unbind clears both fields again.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MyAllGraphMovieFragment$$ViewBinder<T extends MyAllGraphMovieFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView reports a missing id using the quoted field description, and castView casts
    // the result to the field's declared type.
    target.mRvMyGraphMovie = finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'mRvMyGraphMovie'"), R.id.recyclerview, "field 'mRvMyGraphMovie'");
    target.mNoResult = finder.castView((View) finder.findRequiredView(source, R.id.iv_noresult, "field 'mNoResult'"), R.id.iv_noresult, "field 'mNoResult'");
  }

  @Override
  public void unbind(T target) {
    target.mRvMyGraphMovie = null;
    target.mNoResult = null;
  }
}
