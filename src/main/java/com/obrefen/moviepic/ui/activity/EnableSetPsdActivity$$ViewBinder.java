/*
 * Connects EnableSetPsdActivity's annotated fields and its back-button handler to views found in
 * the source: bind fills the five view fields and attaches a click listener, and unbind clears
 * those fields afterwards.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class EnableSetPsdActivity$$ViewBinder<T extends EnableSetPsdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids fails here instead of leaving
    // a null field; the quoted text names the field in that failure message.
    view = finder.findRequiredView(source, R.id.tv_displaypsw, "field 'mDisplayPsd'");
    target.mDisplayPsd = finder.castView(view, R.id.tv_displaypsw, "field 'mDisplayPsd'");
    view = finder.findRequiredView(source, R.id.tv_operationtype, "field 'mOperationType'");
    target.mOperationType = finder.castView(view, R.id.tv_operationtype, "field 'mOperationType'");
    view = finder.findRequiredView(source, R.id.gpv_editpassword, "field 'mPassWordView'");
    target.mPassWordView = finder.castView(view, R.id.gpv_editpassword, "field 'mPassWordView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_righttitle, "field 'mRightTitle'");
    target.mRightTitle = finder.castView(view, R.id.tv_righttitle, "field 'mRightTitle'");
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    // The debouncing listener filters rapid repeated taps, so one burst of clicks does not run
    // goBack several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mDisplayPsd = null;
    target.mOperationType = null;
    target.mPassWordView = null;
    target.mTitle = null;
    target.mRightTitle = null;
  }
}
