/*
 * Binds EditPassWordActivity's four annotated views from the given source and hooks the back image
 * to the activity's goBack method; unbind clears the four fields. A missing view or a wrong type
 * fails during bind with a message naming the field or method.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.passwordview.GridPasswordView;

public class EditPassWordActivity$$ViewBinder<T extends EditPassWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gpv_editpassword, "field 'mEditPassword'");
    target.mEditPassword = finder.castView(view, R.id.gpv_editpassword, "field 'mEditPassword'");
    view = finder.findRequiredView(source, R.id.tv_operationtype, "field 'mOperationType'");
    target.mOperationType = finder.castView(view, R.id.tv_operationtype, "field 'mOperationType'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_displaypsw, "field 'mDisplayPsw'");
    target.mDisplayPsw = finder.castView(view, R.id.tv_displaypsw, "field 'mDisplayPsw'");
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    // DebouncingOnClickListener ignores repeated taps in quick succession, so one double tap does
    // not call goBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goBack();
      }
    });
  }

  /**
   * Only the four field references are cleared; the click listener on the back view stays
   * attached.
   */
  @Override public void unbind(T target) {
    target.mEditPassword = null;
    target.mOperationType = null;
    target.mTitle = null;
    target.mDisplayPsw = null;
  }
}
