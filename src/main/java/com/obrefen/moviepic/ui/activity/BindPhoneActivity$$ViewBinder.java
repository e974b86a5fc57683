/*
 * Wires BindPhoneActivity's view fields to the views with matching ids in the source. It also
 * routes taps on the back icon to goBack. bind looks up each required view, casts it to the
 * field's type and assigns it. unbind clears the same six fields, so the activity stops holding
 * those views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class BindPhoneActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.BindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the description
    // string names the field in that failure; castView uses it the same way when the view has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_submitbind, "field 'mSubmitBind'");
    target.mSubmitBind = (TextView) finder.castView(view, R.id.tv_submitbind, "field 'mSubmitBind'");
    view = finder.findRequiredView(source, R.id.tv_getvercode, "field 'mGetVerCode'");
    target.mGetVerCode = (TextView) finder.castView(view, R.id.tv_getvercode, "field 'mGetVerCode'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'mRoot'");
    target.mRoot = (LinearLayout) finder.castView(view, R.id.ll_root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.et_phonenum, "field 'mPhoneNum'");
    target.mPhoneNum = (EditText) finder.castView(view, R.id.et_phonenum, "field 'mPhoneNum'");
    view = finder.findRequiredView(source, R.id.et_inputvercode, "field 'mVerCode'");
    target.mVerCode = (EditText) finder.castView(view, R.id.et_inputvercode, "field 'mVerCode'");
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    // The debouncing listener drops a second click that comes right after the first, so a quick
    // double tap calls goBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goBack();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set on the back icon stays attached to that
   * view.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mSubmitBind = null;
    target.mGetVerCode = null;
    target.mRoot = null;
    target.mPhoneNum = null;
    target.mVerCode = null;
  }
}
