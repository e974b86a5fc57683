/*
 * Connects a TodayActivity's back icon, title text and fragment container fields to views found by
 * id in the given source, and clears them again in unbind. ButterKnife's findRequiredView throws
 * when an id is absent, so the layout must hold all three ids.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class TodayActivity$$ViewBinder<T extends TodayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.fragment_contain, "field 'fl_contain'");
    target.fl_contain = finder.castView(view, R.id.fragment_contain, "field 'fl_contain'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.fl_contain = null;
  }
}
