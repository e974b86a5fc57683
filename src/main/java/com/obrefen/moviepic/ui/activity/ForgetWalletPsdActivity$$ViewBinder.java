/*
 * Fills the six view fields of ForgetWalletPsdActivity by looking up each required id in the
 * source and casting it, and routes clicks on iv_normal_back to goBack through a debouncing
 * listener. unbind nulls the same six fields.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class ForgetWalletPsdActivity$$ViewBinder<T extends ForgetWalletPsdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_righttitle, "field 'mRightTitle'");
    target.mRightTitle = finder.castView(view, R.id.tv_righttitle, "field 'mRightTitle'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.ll_root, "field 'mRoot'");
    // The id tv_phonenum is bound to the field mOptType, which the activity fills with the masked
    // phone sentence.
    view = finder.findRequiredView(source, R.id.tv_phonenum, "field 'mOptType'");
    target.mOptType = finder.castView(view, R.id.tv_phonenum, "field 'mOptType'");
    view = finder.findRequiredView(source, R.id.tv_getvercode, "field 'mGetVerCode'");
    target.mGetVerCode = finder.castView(view, R.id.tv_getvercode, "field 'mGetVerCode'");
    view = finder.findRequiredView(source, R.id.et_inputvercode, "field 'mVerCode'");
    target.mVerCode = finder.castView(view, R.id.et_inputvercode, "field 'mVerCode'");
    // iv_normal_back gets no field, only a click listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRightTitle = null;
    target.mTitle = null;
    target.mRoot = null;
    target.mOptType = null;
    target.mGetVerCode = null;
    target.mVerCode = null;
  }
}
