/*
 * Wires BindedPhoneActivity's title and current-number text views by id. It attaches debounced
 * click listeners that call goBack for the back icon and changeNum for the change-number button.
 * unbind clears only the two view fields, and the listeners stay on their views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class BindedPhoneActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.BindedPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_currentbindnum, "field 'mCurrentBindNum'");
    target.mCurrentBindNum = (TextView) finder.castView(view, R.id.tv_currentbindnum, "field 'mCurrentBindNum'");
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goBack();
      }
    });
    // The view variable can be reused because the back icon already holds its listener.
    view = finder.findRequiredView(source, R.id.tv_changephonenum, "method 'changeNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.changeNum();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mCurrentBindNum = null;
  }
}
