/*
 * Wires a FollowUserMovieActivity's title, right-hand text, pull-to-refresh list and prompt views
 * into its fields, and routes taps on iv_back to goBack. Each lookup uses findRequiredView, which
 * throws when the id is absent from source, so bind needs the activity's layout in place. unbind
 * nulls the four fields but leaves the back-button listener attached.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.R;

public class FollowUserMovieActivity$$ViewBinder<T extends FollowUserMovieActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tv_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
    target.tv_right = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'"), R.id.tv_right, "field 'tv_right'");
    target.mPullToRefreshListView = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullToRefreshListView'"), R.id.pull_refresh_list, "field 'mPullToRefreshListView'");
    target.tv_prompt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_prompt, "field 'tv_prompt'"), R.id.tv_prompt, "field 'tv_prompt'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    // The debouncing listener ignores taps that arrive before it re-enables, so a quick burst of
    // taps reaches goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_title = null;
    target.tv_right = null;
    target.mPullToRefreshListView = null;
    target.tv_prompt = null;
  }
}
