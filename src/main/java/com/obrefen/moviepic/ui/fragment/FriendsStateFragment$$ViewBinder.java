/*
 * Binds FriendsStateFragment's list and no-result image to the views with the matching ids in the
 * source, and nulls both fields on unbind. Both lookups are required, so a missing id fails during
 * bind.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class FriendsStateFragment$$ViewBinder<T extends FriendsStateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRvList'");
    target.mRvList = finder.castView(view, R.id.recyclerview, "field 'mRvList'");
    view = finder.findRequiredView(source, R.id.iv_noresult, "field 'mNoReslut'");
    target.mNoReslut = finder.castView(view, R.id.iv_noresult, "field 'mNoReslut'");
  }

  @Override public void unbind(T target) {
    target.mRvList = null;
    target.mNoReslut = null;
  }
}
