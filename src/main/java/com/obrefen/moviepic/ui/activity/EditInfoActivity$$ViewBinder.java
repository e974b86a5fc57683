/*
 * Copies views from the inflated layout into the view fields of EditInfoActivity, then clears them
 * again. bind looks up each id through the finder and casts the view to the type of the field it
 * fills. unbind sets the same fourteen fields back to null, so it pairs with an earlier bind.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.moviepic.R;

public class EditInfoActivity$$ViewBinder<T extends EditInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required: ButterKnife's findRequiredView fails with an error naming the
   * field when the source has no view with that id. Removing or renaming an id in the layout
   * therefore breaks binding at this point rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_edit_back, "field 'btn_edit_back'");
    // castView takes its target type from the field it is assigned to, so btn_edit_back comes back
    // as an ImageView, the type declared in the activity. Changing a field's declared type changes
    // the cast here.
    target.btn_edit_back = finder.castView(view, R.id.btn_edit_back, "field 'btn_edit_back'");
    view = finder.findRequiredView(source, R.id.lly_touxiang, "field 'lly_touxiang'");
    target.lly_touxiang = finder.castView(view, R.id.lly_touxiang, "field 'lly_touxiang'");
    view = finder.findRequiredView(source, R.id.lly_sex, "field 'lly_sex'");
    target.lly_sex = finder.castView(view, R.id.lly_sex, "field 'lly_sex'");
    view = finder.findRequiredView(source, R.id.lly_background, "field 'lly_background'");
    target.lly_background = finder.castView(view, R.id.lly_background, "field 'lly_background'");
    view = finder.findRequiredView(source, R.id.lly_name, "field 'lly_name'");
    target.lly_name = finder.castView(view, R.id.lly_name, "field 'lly_name'");
    view = finder.findRequiredView(source, R.id.lly_qianming, "field 'lly_qianming'");
    target.lly_qianming = finder.castView(view, R.id.lly_qianming, "field 'lly_qianming'");
    view = finder.findRequiredView(source, R.id.lly_email, "field 'lly_email'");
    target.lly_email = finder.castView(view, R.id.lly_email, "field 'lly_email'");
    view = finder.findRequiredView(source, R.id.iv_touxiang, "field 'iv_touxiang'");
    target.iv_touxiang = finder.castView(view, R.id.iv_touxiang, "field 'iv_touxiang'");
    view = finder.findRequiredView(source, R.id.iv_avatarbg, "field 'iv_avatarbg'");
    target.iv_avatarbg = finder.castView(view, R.id.iv_avatarbg, "field 'iv_avatarbg'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tv_sex'");
    target.tv_sex = finder.castView(view, R.id.tv_sex, "field 'tv_sex'");
    view = finder.findRequiredView(source, R.id.tv_feeling, "field 'tv_feeling'");
    target.tv_feeling = finder.castView(view, R.id.tv_feeling, "field 'tv_feeling'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tv_email'");
    target.tv_email = finder.castView(view, R.id.tv_email, "field 'tv_email'");
    view = finder.findRequiredView(source, R.id.btn_edit_ok, "field 'btn_edit_ok'");
    target.btn_edit_ok = finder.castView(view, R.id.btn_edit_ok, "field 'btn_edit_ok'");
  }

  @Override public void unbind(T target) {
    // Drops every reference that bind set, so the target no longer holds these views after it is
    // unbound. The field list must stay in step with bind.
    target.btn_edit_back = null;
    target.lly_touxiang = null;
    target.lly_sex = null;
    target.lly_background = null;
    target.lly_name = null;
    target.lly_qianming = null;
    target.lly_email = null;
    target.iv_touxiang = null;
    target.iv_avatarbg = null;
    target.tv_name = null;
    target.tv_sex = null;
    target.tv_feeling = null;
    target.tv_email = null;
    target.btn_edit_ok = null;
  }
}
