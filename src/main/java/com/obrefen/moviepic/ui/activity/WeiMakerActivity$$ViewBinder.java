/*
 * Binds the views of WeiMakerActivity's layout to its fields and later releases them. bind looks
 * up six views by resource id in source through the ButterKnife Finder. findRequiredView fails
 * when a view is absent, and castView converts each view to its field's type; the quoted field
 * name is used in those error messages. unbind sets the same six fields to null, so the activity
 * must not use them after unbinding until bind runs again.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class WeiMakerActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.WeiMakerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.btn_publish, "field 'btn_publish'");
    target.btn_publish = finder.castView(view, R.id.btn_publish, "field 'btn_publish'");
    view = finder.findRequiredView(source, R.id.iv_urls, "field 'iv_urls'");
    target.iv_urls = finder.castView(view, R.id.iv_urls, "field 'iv_urls'");
    view = finder.findRequiredView(source, R.id.iv_locals, "field 'iv_locals'");
    target.iv_locals = finder.castView(view, R.id.iv_locals, "field 'iv_locals'");
    view = finder.findRequiredView(source, R.id.iv_txts, "field 'iv_txts'");
    target.iv_txts = finder.castView(view, R.id.iv_txts, "field 'iv_txts'");
    // The list view's id is lv_wei but its field is mListView; the message string names the field,
    // not the id.
    view = finder.findRequiredView(source, R.id.lv_wei, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_wei, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.btn_back = null;
    target.btn_publish = null;
    target.iv_urls = null;
    target.iv_locals = null;
    target.iv_txts = null;
    target.mListView = null;
  }
}
