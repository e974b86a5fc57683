/*
 * Binds MyStateFragment's RecyclerView from the recyclerview id, failing the bind if the view is
 * absent, and nulls the field on unbind.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MyStateFragment$$ViewBinder<T extends MyStateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mRvList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerview,
        "field 'mRvList'"), R.id.recyclerview,
        "field 'mRvList'");
  }

  @Override public void unbind(T target) {
    target.mRvList = null;
  }
}
