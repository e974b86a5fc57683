/*
 * Connects SetMailActivity to its layout. bind finds each required view by id in the source, casts
 * it and stores it in the activity's package-visible fields. It then sends clicks on the send,
 * login and back views to the activity's single onClick, which tells them apart by view id. The
 * text given to each lookup names the field or method, and that name appears in the error raised
 * when a view is absent or has the wrong type. unbind must follow bind; it clears the six fields
 * but leaves the click listeners on the views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class SetMailActivity$$ViewBinder<T extends SetMailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_mail_ck, "field 'iv_mail_ck'");
    target.iv_mail_ck = finder.castView(view, R.id.iv_mail_ck, "field 'iv_mail_ck'");
    view = finder.findRequiredView(source, R.id.et_mail, "field 'et_mail'");
    target.et_mail = finder.castView(view, R.id.et_mail, "field 'et_mail'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.et_validate, "field 'et_validate'");
    target.et_validate = finder.castView(view, R.id.et_validate, "field 'et_validate'");
    // The send-captcha view is both a field and a click source, so one lookup feeds both the cast
    // and the listener.
    view = finder.findRequiredView(source, R.id.btn_sendmail, "field 'btn_sendmail' and method 'onClick'");
    target.btn_sendmail = finder.castView(view, R.id.btn_sendmail, "field 'btn_sendmail'");
    // DebouncingOnClickListener ignores further clicks until the main thread has run its next
    // queued task, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The back arrow has no field; it is looked up only to attach the listener, which is why
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.iv_mail_ck = null;
    target.et_mail = null;
    target.et_password = null;
    target.et_validate = null;
    target.btn_sendmail = null;
    target.btn_login = null;
  }
}
