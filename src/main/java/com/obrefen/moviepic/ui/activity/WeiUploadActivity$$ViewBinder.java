/*
 * Connects the upload screen's info text, loading image, progress bar and exit area to the fields
 * of a WeiUploadActivity. bind finds each required view by id in the source and casts it to its
 * field's type; the bar goes into field pb under the id progress. unbind sets all four fields to
 * null.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class WeiUploadActivity$$ViewBinder<T extends WeiUploadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
    target.tv_info = finder.castView(view, R.id.tv_info, "field 'tv_info'");
    view = finder.findRequiredView(source, R.id.iv_loading, "field 'iv_loading'");
    target.iv_loading = finder.castView(view, R.id.iv_loading, "field 'iv_loading'");
    view = finder.findRequiredView(source, R.id.progress, "field 'pb'");
    target.pb = finder.castView(view, R.id.progress, "field 'pb'");
    view = finder.findRequiredView(source, R.id.lly_exit, "field 'lly_exit'");
    target.lly_exit = finder.castView(view, R.id.lly_exit, "field 'lly_exit'");
  }

  @Override public void unbind(T target) {
    target.tv_info = null;
    target.iv_loading = null;
    target.pb = null;
    target.lly_exit = null;
  }
}
