/*
 * Wires the fragment's four view fields and its back button to the views of a bound layout, and
 * releases the fields again. bind finds each required view by id, casts it to the field's declared
 * type and stores it on the target. The back button gets a debouncing click listener that calls
 * the target's goBack. unbind sets the same four fields to null.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PinnedSectionListView;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;

public class PopTxtsListFragment$$ViewBinder<T extends PopTxtsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.listView = (PinnedSectionListView) finder.castView((View) finder.findRequiredView(source, R.id.poptxtlist,
        "field 'listView'"), R.id.poptxtlist, "field 'listView'");
    target.mPullToRefreshView = (PullToRefreshView) finder.castView((View) finder.findRequiredView(source,
        R.id.main_pull_refresh_view, "field 'mPullToRefreshView'"), R.id.main_pull_refresh_view,
        "field 'mPullToRefreshView'");
    target.lly_empty = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lly_empty,
        "field 'lly_empty'"), R.id.lly_empty, "field 'lly_empty'");
    target.lly_top = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lly_top,
        "field 'lly_top'"), R.id.lly_top, "field 'lly_top'");
    ((View) finder.findRequiredView(source, R.id.btn_nav_back, "method 'goBack'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four view fields are cleared; the click listener that bind set on the back button
    // stays on its view.
    target.listView = null;
    target.mPullToRefreshView = null;
    target.lly_empty = null;
    target.lly_top = null;
  }
}
