/*
 * Connects a RecordListMoreActivity to its layout: bind finds the refresh list and the title by id
 * in source, casts them onto the target's fields, and sends taps on the iv_normal_back view to
 * target.goBack. unbind nulls the two fields and leaves the listener in place.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.R;

// Generated code from Butter Knife. Do not modify!
public class RecordListMoreActivity$$ViewBinder<T extends RecordListMoreActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    target.mRefreshListView = finder.castView((PullToRefreshListView)finder.findRequiredView(source, R.id.refreshlistview, "field 'mRefreshListView'"), R.id.refreshlistview, "field 'mRefreshListView'");
    target.mTitle = finder.castView((TextView)finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'"), R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRefreshListView = null;
    target.mTitle = null;
  }
}
