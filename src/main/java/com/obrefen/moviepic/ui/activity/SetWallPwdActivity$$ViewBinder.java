/*
 * Wires the wallet-password screen's views into a SetWallPwdActivity. bind looks up each required
 * view by id, casts it into the matching field and hooks the back icon to goBack; unbind nulls the
 * four view fields so the activity stops holding them.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class SetWallPwdActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.SetWallPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_operationtype, "field 'mSetpwd'");
    target.mSetpwd = finder.castView(view, R.id.tv_operationtype, "field 'mSetpwd'");
    view = finder.findRequiredView(source, R.id.gpv_editpassword, "field 'mGpvSetPwd'");
    target.mGpvSetPwd = finder.castView(view, R.id.gpv_editpassword, "field 'mGpvSetPwd'");
    view = finder.findRequiredView(source, R.id.tv_displaypsw, "field 'mDisplayPsw'");
    target.mDisplayPsw = finder.castView(view, R.id.tv_displaypsw, "field 'mDisplayPsw'");
    // The back icon is not kept in a field; it only receives a debouncing click listener, so taps
    // that arrive in quick succession are filtered before goBack runs.
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.goBack();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listener set on the back icon stays attached
   * to that view.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mSetpwd = null;
    target.mGpvSetPwd = null;
    target.mDisplayPsw = null;
  }
}
