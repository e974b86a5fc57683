/*
 * Binds the title text, the pull-to-refresh list and the empty-state layout to the activity's
 * fields by view id, and connects the back button to back(). Each view is looked up and then cast
 * to the field's type. unbind clears the three view fields but leaves the click listener in place.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class MyLikeWeiGraphActivity$$ViewBinder<T extends MyLikeWeiGraphActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so the
    // inflated layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.pull_refreshlistview, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.pull_refreshlistview, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'mNoOne'");
    target.mNoOne = finder.castView(view, R.id.lly_empty, "field 'mNoOne'");
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'back'");
    // A debouncing listener drops taps that arrive in quick succession, so one burst of taps
    // finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTitle = null;
    target.mRefreshView = null;
    target.mNoOne = null;
  }
}
