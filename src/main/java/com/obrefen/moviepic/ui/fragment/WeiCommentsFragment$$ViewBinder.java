/*
 * Connects WeiCommentsFragment's view fields to the views of its layout, wires the back button,
 * and clears those fields again on unbind. bind looks up each id in the given source, casts the
 * view to the field's type and stores it. findRequiredView fails the whole bind when an id is
 * missing, and the quoted text names the field in the error. unbind nulls the same seven fields,
 * so fragment code that runs after unbind must not rely on them.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class WeiCommentsFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.WeiCommentsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commentslist, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.commentslist, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'");
    target.lly_empty = finder.castView(view, R.id.lly_empty, "field 'lly_empty'");
    view = finder.findRequiredView(source, R.id.lly_input, "field 'lly_input'");
    target.lly_input = finder.castView(view, R.id.lly_input, "field 'lly_input'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'iv_empty'");
    target.iv_empty = finder.castView(view, R.id.iv_empty, "field 'iv_empty'");
    view = finder.findRequiredView(source, R.id.iv_action, "field 'iv_action'");
    target.iv_action = finder.castView(view, R.id.iv_action, "field 'iv_action'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // The back button is not kept in a field. Its clicks go through a DebouncingOnClickListener,
    // which ignores rapid repeat clicks, and then reach the fragment's onClick.
    view = finder.findRequiredView(source, R.id.btn_nav_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here. The click listener set in bind stays on the back button.
   */
  @Override public void unbind(T target) {
    target.mListview = null;
    target.mPullToRefreshView = null;
    target.lly_empty = null;
    target.lly_input = null;
    target.iv_empty = null;
    target.iv_action = null;
    target.tv_title = null;
  }
}
