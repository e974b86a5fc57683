/*
 * Connects PayActivity's six view fields to views in the inflated layout by id, and wires the back
 * icon so a click calls target.goBack(). Each lookup is required and cast to the field's type.
 * unbind nulls the six fields but leaves the listener set on the back icon's view.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class PayActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.PayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_moneynum, "field 'mTvMoneyNum'");
    target.mTvMoneyNum = finder.castView(view, R.id.tv_moneynum, "field 'mTvMoneyNum'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_paymovie, "field 'mMovieName'");
    target.mMovieName = finder.castView(view, R.id.tv_paymovie, "field 'mMovieName'");
    view = finder.findRequiredView(source, R.id.rl_weipay, "field 'mWeiXinPay'");
    target.mWeiXinPay = finder.castView(view, R.id.rl_weipay, "field 'mWeiXinPay'");
    view = finder.findRequiredView(source, R.id.rl_alipay, "field 'mAliPay'");
    target.mAliPay = finder.castView(view, R.id.rl_alipay, "field 'mAliPay'");
    view = finder.findRequiredView(source, R.id.mRoot, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.mRoot, "field 'mRoot'");
    // The back view isn't stored in any field; it is only used to attach the click handler, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks right after one is handled,
    // so a double tap calls goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvMoneyNum = null;
    target.mTitle = null;
    target.mMovieName = null;
    target.mWeiXinPay = null;
    target.mAliPay = null;
    target.mRoot = null;
  }
}
