/*
 * Looks up the five views that PaperCommentsActivity marks with @Bind and assigns them to the
 * activity's fields; unbind clears the same fields again.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PinnedSectionListView;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;

public class PaperCommentsActivity$$ViewBinder<T extends PaperCommentsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView and then cast with castView, both keyed by its id.
   * The quoted field name only labels the view in the error raised when the id is missing or has
   * the wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = (PullToRefreshView) finder.castView(view, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.commentslist, "field 'mListview'");
    target.mListview = (PinnedSectionListView) finder.castView(view, R.id.commentslist, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.lly_input, "field 'lly_input'");
    target.lly_input = (LinearLayout) finder.castView(view, R.id.lly_input, "field 'lly_input'");
  }

  /**
   * Nulls every bound field so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.mPullToRefreshView = null;
    target.mListview = null;
    target.lly_input = null;
  }
}
