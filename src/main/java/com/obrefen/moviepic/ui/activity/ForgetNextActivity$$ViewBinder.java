/*
 * Looks up each required view of ForgetNextActivity by id in the given source, casts it into the
 * matching field, and routes clicks on btn_next, tv_timer and tv_back to the activity's onClick
 * through a debouncing listener. unbind clears the four fields again.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class ForgetNextActivity$$ViewBinder<T extends ForgetNextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_validate, "field 'et_validate'");
    target.et_validate = finder.castView(view, R.id.et_validate, "field 'et_validate'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClick'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, so one tap runs
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_mail, "field 'tv_mail'");
    target.tv_mail = finder.castView(view, R.id.tv_mail, "field 'tv_mail'");
    view = finder.findRequiredView(source, R.id.tv_timer, "field 'tv_timer' and method 'onClick'");
    target.tv_timer = finder.castView(view, R.id.tv_timer, "field 'tv_timer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_back is needed only for its click listener, so no field is assigned and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_validate = null;
    target.btn_next = null;
    target.tv_mail = null;
    target.tv_timer = null;
  }
}
