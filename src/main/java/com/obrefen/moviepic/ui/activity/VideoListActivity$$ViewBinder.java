/*
 * Connects VideoListActivity's toolbar, refresh layout and RecyclerView fields to the views with
 * the matching ids, requiring each view to exist and casting it to the field's type; unbind nulls
 * the same three fields.
 */
package com.obrefen.moviepic.ui.activity;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class VideoListActivity$$ViewBinder<T extends VideoListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.refreshlayout, "field 'mRefreshLayout'"), R.id.refreshlayout, "field 'mRefreshLayout'");
    target.mRvVideoList = finder.castView(finder.findRequiredView(source, R.id.recyclerview, "field 'mRvVideoList'"), R.id.recyclerview, "field 'mRvVideoList'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mRefreshLayout = null;
    target.mRvVideoList = null;
  }
}
