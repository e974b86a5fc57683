/*
 * Connects TopicCommentsFragment to its layout. bind looks up six views by id, casts each into the
 * fragment field of the same name, and routes clicks on btn_nav_back to target.onClick. unbind
 * nulls those fields again. findRequiredView fails when a view is missing, so the layout must
 * contain every id used here.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class TopicCommentsFragment$$ViewBinder<T extends TopicCommentsFragment> implements ButterKnife.ViewBinder<T> {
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
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // The back button is not kept in a field. Only its click is wired, through a listener that
    // debounces rapid repeat taps.
    view = finder.findRequiredView(source, R.id.btn_nav_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Only the six view fields are cleared; the back button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.mListview = null;
    target.mPullToRefreshView = null;
    target.lly_empty = null;
    target.lly_input = null;
    target.iv_empty = null;
    target.tv_title = null;
  }
}
