/*
 * Binds the confirmation screen's email text view into tv_mail and sends debounced taps on the
 * back icon to goBack. unbind clears tv_mail so the activity no longer holds the view.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class MailOkActivity$$ViewBinder<T extends MailOkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_mail, "field \'tv_mail\'");
    // castView converts the found view to the field's TextView type and reports the field name if
    // the type does not match.
    target.tv_mail = finder.castView(view, R.id.tv_mail, "field \'tv_mail\'");
    view = finder.findRequiredView(source, R.id.iv_back, "method \'goBack\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_mail = null;
  }
}
