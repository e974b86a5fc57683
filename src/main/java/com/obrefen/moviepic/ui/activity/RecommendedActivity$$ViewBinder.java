/*
 * Connects a RecommendedActivity to its layout: bind looks up the list, the container and the
 * title by id in source, casts each one and stores it on the target, then routes taps on the back
 * view to target.goBack. unbind sets those three fields back to null and leaves the click listener
 * on the view.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

// Generated code from Butter Knife. Do not modify!
public class RecommendedActivity$$ViewBinder<T extends RecommendedActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    target.mDataLv = finder.castView((ListView)finder.findRequiredView(source, R.id.lv_recommended, "field 'mDataLv'"), R.id.lv_recommended, "field 'mDataLv'");
    target.lly_contain = finder.castView((LinearLayout)finder.findRequiredView(source, R.id.lly_contain, "field 'lly_contain'"), R.id.lly_contain, "field 'lly_contain'");
    target.title = finder.castView((TextView)finder.findRequiredView(source, R.id.tv_title, "field 'title'"), R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'goBack'");
    // The debouncing listener drops repeat clicks that arrive before it re-enables, so a quick
    // double tap calls goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mDataLv = null;
    target.lly_contain = null;
    target.title = null;
  }
}
