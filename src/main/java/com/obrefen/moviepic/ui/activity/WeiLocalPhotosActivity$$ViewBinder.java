/*
 * Binds the five views of the local photo picker screen. bind looks up each required view in the
 * source by its resource id, casts it to the type of the matching field and assigns it to the
 * target. unbind sets the same fields back to null so the target no longer holds the views. bind
 * must run before any of these fields are read.
 */
package com.obrefen.moviepic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class WeiLocalPhotosActivity$$ViewBinder<T extends WeiLocalPhotosActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what the finder puts in its error message when the id is not found
    // or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.gv_images, "field 'gv_images'");
    target.gv_images = finder.castView(view, R.id.gv_images, "field 'gv_images'");
  }

  @Override public void unbind(T target) {
    target.btn_back = null;
    target.btn_ok = null;
    target.tv_name = null;
    target.tv_title = null;
    target.gv_images = null;
  }
}
