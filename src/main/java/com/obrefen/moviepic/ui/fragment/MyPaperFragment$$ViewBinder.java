/*
 * Binds the two views of MyPaperFragment from the inflated layout by id and casts them to their
 * field types. Both lookups are required, so a layout missing either id fails during bind instead
 * of leaving a null field.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.R;

public class MyPaperFragment$$ViewBinder<T extends MyPaperFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mRefreshListView = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.refreshlistview,
        "field 'mRefreshListView'"), R.id.refreshlistview,
        "field 'mRefreshListView'");

    view= finder.findRequiredView(source, R.id.iv_NoWeiGraph, "field 'mNoWeiGraph'");
    target.mNoWeiGraph= (ImageView) finder.castView(view,R.id.iv_NoWeiGraph,"field 'mNoWeiGraph'");

  }

  /**
   * Nulls both fields after unbinding, so later callbacks must null-check them, as
   * CommonDataComing does for mRefreshListView.
   */
  @Override public void unbind(T target) {
    target.mRefreshListView = null;
    target.mNoWeiGraph=null;
  }
}
