/*
 * Copies the activity's sixteen layout views into its fields on bind and clears them again on
 * unbind. bind looks up each view by resource id in source through the finder and casts it to the
 * field's declared type. unbind sets the same sixteen fields to null, so the two lists must stay
 * in step whenever a view is added or removed.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class WeiPublishActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.WeiPublishActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: findRequiredView fails with the quoted field text when an id is
   * missing from source, so a layout that lacks any of these views stops binding at that field.
   * The string only names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'");
    // castView narrows the found View to the field's declared type, such as TextView, LinearLayout
    // or SimpleDraweeView, and names the same field if the type does not match.
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btn_save'");
    target.btn_save = finder.castView(view, R.id.btn_save, "field 'btn_save'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'");
    target.iv_pic = finder.castView(view, R.id.iv_pic, "field 'iv_pic'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tv_subtitle'");
    target.tv_subtitle = finder.castView(view, R.id.tv_subtitle, "field 'tv_subtitle'");
    view = finder.findRequiredView(source, R.id.tv_pindao, "field 'tv_pindao'");
    target.tv_pindao = finder.castView(view, R.id.tv_pindao, "field 'tv_pindao'");
    view = finder.findRequiredView(source, R.id.tv_relation, "field 'tv_relation'");
    target.tv_relation = finder.castView(view, R.id.tv_relation, "field 'tv_relation'");
    view = finder.findRequiredView(source, R.id.tv_tags, "field 'tv_tags'");
    target.tv_tags = finder.castView(view, R.id.tv_tags, "field 'tv_tags'");
    view = finder.findRequiredView(source, R.id.tv_last, "field 'tv_last'");
    target.tv_last = finder.castView(view, R.id.tv_last, "field 'tv_last'");
    view = finder.findRequiredView(source, R.id.tv_pubtime, "field 'tv_pubtime'");
    target.tv_pubtime = finder.castView(view, R.id.tv_pubtime, "field 'tv_pubtime'");
    view = finder.findRequiredView(source, R.id.lly_relation, "field 'lly_relation'");
    target.lly_relation = finder.castView(view, R.id.lly_relation, "field 'lly_relation'");
    view = finder.findRequiredView(source, R.id.lly_glworks, "field 'lly_glworks'");
    target.lly_glworks = finder.castView(view, R.id.lly_glworks, "field 'lly_glworks'");
    view = finder.findRequiredView(source, R.id.lly_last, "field 'lly_last'");
    target.lly_last = finder.castView(view, R.id.lly_last, "field 'lly_last'");
    view = finder.findRequiredView(source, R.id.lly_tags, "field 'lly_tags'");
    target.lly_tags = finder.castView(view, R.id.lly_tags, "field 'lly_tags'");
    view = finder.findRequiredView(source, R.id.tv_about, "field 'tv_about'");
    target.tv_about = finder.castView(view, R.id.tv_about, "field 'tv_about'");
    view = finder.findRequiredView(source, R.id.tv_publish, "field 'tv_publish'");
    target.tv_publish = finder.castView(view, R.id.tv_publish, "field 'tv_publish'");
  }

  /**
   * Nulls the fields in the same order bind set them, dropping the activity's references to its
   * views; they must be bound again before any further use.
   */
  @Override public void unbind(T target) {
    target.tv_back = null;
    target.btn_save = null;
    target.iv_pic = null;
    target.tv_title = null;
    target.tv_subtitle = null;
    target.tv_pindao = null;
    target.tv_relation = null;
    target.tv_tags = null;
    target.tv_last = null;
    target.tv_pubtime = null;
    target.lly_relation = null;
    target.lly_glworks = null;
    target.lly_last = null;
    target.lly_tags = null;
    target.tv_about = null;
    target.tv_publish = null;
  }
}
