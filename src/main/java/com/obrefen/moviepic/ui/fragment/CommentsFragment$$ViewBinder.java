/*
 * Connects a CommentsFragment to its inflated layout. bind finds each required view by id in
 * source, casts it to the field's declared type and stores it on the target, then routes
 * back-button clicks to the target's onClick. unbind nulls the stored fields again.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PinnedSectionListView;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;

public class CommentsFragment$$ViewBinder<T extends CommentsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so a layout missing any of these views fails at
    // bind time instead of leaving a null field. The quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.commentslist, "field 'mListview'");
    target.mListview = (PinnedSectionListView) finder.castView(view, R.id.commentslist, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = (PullToRefreshView) finder.castView(view, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'");
    target.lly_empty = (LinearLayout) finder.castView(view, R.id.lly_empty, "field 'lly_empty'");
    view = finder.findRequiredView(source, R.id.lly_input, "field 'lly_input'");
    target.lly_input = (LinearLayout) finder.castView(view, R.id.lly_input, "field 'lly_input'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'iv_empty'");
    target.iv_empty = (ImageView) finder.castView(view, R.id.iv_empty, "field 'iv_empty'");
    view = finder.findRequiredView(source, R.id.iv_action, "field 'iv_action'");
    target.iv_action = (ImageView) finder.castView(view, R.id.iv_action, "field 'iv_action'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.lly_actionbar, "field 'lly_actionbar'");
    target.lly_actionbar = (LinearLayout) finder.castView(view, R.id.lly_actionbar, "field 'lly_actionbar'");
    // The back button is not stored in a field. Its clicks pass through a
    // DebouncingOnClickListener, which drops rapid repeat taps, to target.onClick, whose switch
    // matches R.id.btn_nav_back.
    view = finder.findRequiredView(source, R.id.btn_nav_back, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Clears the eight fields that bind assigned; the back button's listener is left in place.
   */
  @Override public void unbind(T target) {
    target.mListview = null;
    target.mPullToRefreshView = null;
    target.lly_empty = null;
    target.lly_input = null;
    target.iv_empty = null;
    target.iv_action = null;
    target.tv_title = null;
    target.lly_actionbar = null;
  }
}
