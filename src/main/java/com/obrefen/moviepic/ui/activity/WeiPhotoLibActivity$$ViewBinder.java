/*
 * Binds the back icon and the pull-to-refresh list from the inflated layout into the gallery
 * activity's fields. The finder requires each view, so both are present after bind. Unbind sets
 * both fields back to null.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

/**
 * The finder's required lookup fails when a view id is absent, and the cast matches the declared
 * field type.
 */
public class WeiPhotoLibActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.WeiPhotoLibActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.pull_refresh_listview, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_listview, "field 'mPullRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.mPullRefreshListView = null;
  }
}
