/*
 * Connects the withdrawal-gate screen's four views to the activity's fields and the back icon to
 * goBack. Each lookup fails with the quoted description when the view is missing. unbind clears
 * the four fields. The password field is bound from the et_phonenum id.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class EnableGetMoneyActivity$$ViewBinder<T extends EnableGetMoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_righttitle, "field 'mRightTitle'");
    target.mRightTitle = finder.castView(view, R.id.tv_righttitle, "field 'mRightTitle'");
    view = finder.findRequiredView(source, R.id.et_phonenum, "field 'mPswNum'");
    target.mPswNum = finder.castView(view, R.id.et_phonenum, "field 'mPswNum'");
    view = finder.findRequiredView(source, R.id.tv_operationtype, "field 'mOptType'");
    target.mOptType = finder.castView(view, R.id.tv_operationtype, "field 'mOptType'");
    // The back icon is not kept in a field; the debouncing listener collapses rapid taps into one
    // goBack call.
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mRightTitle = null;
    target.mPswNum = null;
    target.mOptType = null;
  }
}
