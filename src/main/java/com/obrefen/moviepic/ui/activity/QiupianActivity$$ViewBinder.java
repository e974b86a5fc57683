/*
 * Binds QiupianActivity's views and click handlers for Butter Knife. bind looks up each view by id
 * in source, then either casts it into one of the target's fields or wires its click to a target
 * method. unbind later clears the fields. The description passed with each id names the field or
 * method and is used in the error raised when a required view is missing.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class QiupianActivity$$ViewBinder<T extends QiupianActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_listview_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.rl_listview_refresh, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.btn_send, "method 'send'");
    // Clicks go through Butter Knife's debouncing listener, so quick repeat taps on the send
    // button are ignored rather than each running send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the three view fields are cleared here; the click listeners set in bind stay attached
    // to their views.
    target.mRefreshLayout = null;
    target.et_content = null;
    target.title = null;
  }
}
