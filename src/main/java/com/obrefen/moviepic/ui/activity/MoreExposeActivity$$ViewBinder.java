/*
 * Binds MoreExposeActivity's views. bind looks up each view by id, casts it and stores it in the
 * target's field. It also connects the back icon to goBack through a debouncing click listener.
 * Every id must be present in source, and the quoted field or method name describes each lookup.
 * unbind clears the four view fields and leaves the click listener in place.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class MoreExposeActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.MoreExposeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rv_myattention, "field 'mRvMyAttention'");
    target.mRvMyAttention = finder.castView(view, R.id.rv_myattention, "field 'mRvMyAttention'");
    view = finder.findRequiredView(source, R.id.iv_noresult, "field 'mNoResult'");
    target.mNoResult = finder.castView(view, R.id.iv_noresult, "field 'mNoResult'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mRvMyAttention = null;
    target.mNoResult = null;
    target.tv_title = null;
  }
}
