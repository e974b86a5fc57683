/*
 * Connects the views of the phone-binding screen to the activity's fields and connects the back
 * icon to goBack. bind looks up each id in source through the Finder, which fails with the quoted
 * description when a required view is absent, then casts the view to the field's type. unbind
 * clears the same seven fields, so the activity stops holding those views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class EnableBindPhoneActivity$$ViewBinder<T extends EnableBindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_righttitle, "field 'mRightTitle'");
    target.mRightTitle = finder.castView(view, R.id.tv_righttitle, "field 'mRightTitle'");
    view = finder.findRequiredView(source, R.id.tv_submitbind, "field 'mSubmitBind'");
    target.mSubmitBind = finder.castView(view, R.id.tv_submitbind, "field 'mSubmitBind'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.ll_root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.et_phonenum, "field 'mPhoneNum'");
    target.mPhoneNum = finder.castView(view, R.id.et_phonenum, "field 'mPhoneNum'");
    view = finder.findRequiredView(source, R.id.tv_getvercode, "field 'mGetVerCode'");
    target.mGetVerCode = finder.castView(view, R.id.tv_getvercode, "field 'mGetVerCode'");
    view = finder.findRequiredView(source, R.id.et_inputvercode, "field 'mVerCode'");
    target.mVerCode = finder.castView(view, R.id.et_inputvercode, "field 'mVerCode'");
    // The back icon is looked up only to attach a click listener and is not stored in a field.
    // DebouncingOnClickListener drops rapid repeat taps, so a burst of taps calls goBack once.
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  /**
   * Nulls exactly the seven fields that bind assigned; it does not detach the back icon's
   * listener.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mRightTitle = null;
    target.mSubmitBind = null;
    target.mRoot = null;
    target.mPhoneNum = null;
    target.mGetVerCode = null;
    target.mVerCode = null;
  }
}
