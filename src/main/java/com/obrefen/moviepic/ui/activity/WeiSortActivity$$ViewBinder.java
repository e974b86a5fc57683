/*
 * Connects the sort screen's back button, confirm button and draggable image grid to the matching
 * fields of a WeiSortActivity, and disconnects them again. bind finds each required view by id in
 * the given source and casts it to the field's type; unbind sets the same three fields to null.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.draggridview.DragGridView;

public class WeiSortActivity$$ViewBinder<T extends WeiSortActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view = finder.findRequiredView(source, R.id.gd_images, "field 'gd_images'");
    target.gd_images = finder.castView(view, R.id.gd_images, "field 'gd_images'");
  }

  @Override public void unbind(T target) {
    target.btn_back = null;
    target.btn_ok = null;
    target.gd_images = null;
  }
}
