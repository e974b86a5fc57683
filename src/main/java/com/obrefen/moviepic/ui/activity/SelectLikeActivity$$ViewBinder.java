/*
 * Assigns SelectLikeActivity's grid and its four state views from source by id, and unbind nulls
 * the same five fields. Every lookup uses findRequiredView, so a layout lacking any of these ids
 * fails at bind time. No listeners are set here.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class SelectLikeActivity$$ViewBinder<T extends SelectLikeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_menu, "field 'gv_menu'");
    target.gv_menu = finder.castView(view, R.id.gv_menu, "field 'gv_menu'");
    view = finder.findRequiredView(source, R.id.lly_err, "field 'lly_err'");
    target.lly_err = finder.castView(view, R.id.lly_err, "field 'lly_err'");
    view = finder.findRequiredView(source, R.id.lly_loading, "field 'lly_loading'");
    target.lly_loading = finder.castView(view, R.id.lly_loading, "field 'lly_loading'");
    view = finder.findRequiredView(source, R.id.lly_main, "field 'lly_main'");
    target.lly_main = finder.castView(view, R.id.lly_main, "field 'lly_main'");
    // btn_reload is bound only as a field. Its click handler is attached in
    // SelectLikeActivity.initViewsAndEvents.
    view = finder.findRequiredView(source, R.id.btn_reload, "field 'btn_reload'");
    target.btn_reload = finder.castView(view, R.id.btn_reload, "field 'btn_reload'");
  }

  @Override public void unbind(T target) {
    target.gv_menu = null;
    target.lly_err = null;
    target.lly_loading = null;
    target.lly_main = null;
    target.btn_reload = null;
  }
}
