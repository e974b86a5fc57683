/*
 * Generated ButterKnife binder that looks up the back button, confirm button and image grid in the
 * inflated layout and writes them into the activity's fields. bind must run after the layout is
 * set, and unbind clears the same three fields so the views are not held after teardown.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class WeiUrlPhotoActivity$$ViewBinder<T extends WeiUrlPhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with an error naming the field when the id is absent, and
    // castView fails likewise when the view has the wrong type.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = (TextView) finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = (TextView) finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view = finder.findRequiredView(source, R.id.gv_images, "field 'gv_images'");
    target.gv_images = (GridView) finder.castView(view, R.id.gv_images, "field 'gv_images'");
  }

  @Override public void unbind(T target) {
    target.btn_back = null;
    target.btn_ok = null;
    target.gv_images = null;
  }
}
