/*
 * Binds a ForgetActivity's mail field and send button, and sends taps on both btn_send and tv_back
 * to its single onClick(View), which tells them apart by id. unbind clears the two fields but not
 * the listeners.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class ForgetActivity$$ViewBinder<T extends ForgetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.et_mail = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_mail, "field 'et_mail'"), R.id.et_mail, "field 'et_mail'");
    View view;
    // btn_send is both a bound field and a click target, so one lookup serves both.
    view = (View) finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onClick'");
    target.btn_send = (Button) finder.castView(view, R.id.btn_send, "field 'btn_send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_mail = null;
    target.btn_send = null;
  }
}
