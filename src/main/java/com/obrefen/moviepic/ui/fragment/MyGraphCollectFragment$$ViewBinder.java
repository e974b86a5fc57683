/*
 * Finds the views with ids refreshgridview and iv_nocollect in the source and assigns them to the
 * fragment's mRefreshGridView and mNoCollect fields. unbind clears both fields again.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrefen.moviepic.R;

public class MyGraphCollectFragment$$ViewBinder<T extends MyGraphCollectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView reports a missing id using the quoted field description, and castView casts
    // the result to the field's declared type.
    target.mRefreshGridView = finder.castView((View) finder.findRequiredView(source, R.id.refreshgridview, "field 'mRefreshGridView'"), R.id.refreshgridview, "field 'mRefreshGridView'");
    target.mNoCollect = finder.castView((View) finder.findRequiredView(source, R.id.iv_nocollect, "field 'mNoCollect'"), R.id.iv_nocollect, "field 'mNoCollect'");
  }

  @Override
  public void unbind(T target) {
    target.mRefreshGridView = null;
    target.mNoCollect = null;
  }
}
