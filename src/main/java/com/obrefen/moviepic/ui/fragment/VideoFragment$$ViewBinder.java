/*
 * Wires the fragment's list and refresh views to its fields: bind finds each id in the source,
 * casts it and assigns it; unbind nulls both fields.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrClassicFrameLayout;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the id is absent
    // from the layout.
    view = finder.findRequiredView(source, R.id.rv_videolist, "field 'mRvVideoList'");
    target.mRvVideoList = finder.castView(view, R.id.rv_videolist, "field 'mRvVideoList'");
    view = finder.findRequiredView(source, R.id.refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refreshlayout, "field 'mRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.mRvVideoList = null;
    target.mRefreshLayout = null;
  }
}
