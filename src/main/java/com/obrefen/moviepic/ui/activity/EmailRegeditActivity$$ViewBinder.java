/*
 * Connects the views of the email sign-up screen to the activity's fields and its single click
 * handler. bind finds each view by id in source, casts it to the type of the field it fills and
 * stores it on target. For the seven clickable views it also installs a debouncing listener that
 * forwards to target.onClick, which tells the views apart by id. unbind clears the twelve view
 * fields so the activity stops holding the views, while the click listeners stay attached to the
 * views themselves.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class EmailRegeditActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.EmailRegeditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView throws when an id is absent from the layout, using
   * the description string to name the field or method. A renamed or removed view therefore fails
   * here at bind time rather than leaving a null field to crash later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One view variable is reused for every lookup. castView converts it to the declared type of
    // the target field, so a layout element of the wrong widget type fails here too.
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_mail, "field 'et_mail'");
    target.et_mail = finder.castView(view, R.id.et_mail, "field 'et_mail'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.et_validate, "field 'et_validate'");
    target.et_validate = finder.castView(view, R.id.et_validate, "field 'et_validate'");
    // For views that have both a field and a handler, the field is assigned first and the listener
    // is installed on the same view. The listener reads target only when a click arrives.
    view = finder.findRequiredView(source, R.id.iv_del_name, "field 'iv_del_name' and method 'onClick'");
    target.iv_del_name = finder.castView(view, R.id.iv_del_name, "field 'iv_del_name'");
    // The debouncing listener drops a click that arrives before the previous one has been handled
    // on the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_del_mail, "field 'iv_del_mail' and method 'onClick'");
    target.iv_del_mail = finder.castView(view, R.id.iv_del_mail, "field 'iv_del_mail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_del_pwd, "field 'iv_del_pwd' and method 'onClick'");
    target.iv_del_pwd = finder.castView(view, R.id.iv_del_pwd, "field 'iv_del_pwd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_mail_ck, "field 'iv_mail_ck'");
    target.iv_mail_ck = finder.castView(view, R.id.iv_mail_ck, "field 'iv_mail_ck'");
    view = finder.findRequiredView(source, R.id.iv_name_ck, "field 'iv_name_ck'");
    target.iv_name_ck = finder.castView(view, R.id.iv_name_ck, "field 'iv_name_ck'");
    view = finder.findRequiredView(source, R.id.ck_pwd, "field 'ck_pwd'");
    target.ck_pwd = finder.castView(view, R.id.ck_pwd, "field 'ck_pwd'");
    view = finder.findRequiredView(source, R.id.btn_sendmail, "field 'btn_sendmail' and method 'onClick'");
    target.btn_sendmail = finder.castView(view, R.id.btn_sendmail, "field 'btn_sendmail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // tv_back and tv_userprivate get only a listener and no field, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_userprivate, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only the fields are nulled. Code that can run afterwards, such as the activity's countdown
   * handler touching btn_sendmail, must tolerate null, and that handler checks for it.
   */
  @Override public void unbind(T target) {
    target.et_name = null;
    target.et_mail = null;
    target.et_password = null;
    target.et_validate = null;
    target.iv_del_name = null;
    target.iv_del_mail = null;
    target.iv_del_pwd = null;
    target.iv_mail_ck = null;
    target.iv_name_ck = null;
    target.ck_pwd = null;
    target.btn_sendmail = null;
    target.btn_login = null;
  }
}
