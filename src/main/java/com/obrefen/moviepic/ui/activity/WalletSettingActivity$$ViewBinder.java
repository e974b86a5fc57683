/*
 * Binds the wallet settings screen's views to the fields of a WalletSettingActivity target and
 * wires its back button. bind looks up ten views by id in the source, casts each to its field type
 * and assigns it, then attaches a click handler that calls goBack. unbind clears those ten fields
 * afterwards, so a target should be bound before its fields are read.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class WalletSettingActivity$$ViewBinder<T extends WalletSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted description names
    // the field in that error, so every one of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.lly_rewardtext, "field 'mLlyRewardText'");
    // castView converts the found View to the declared field type, so a layout element of the
    // wrong class fails here rather than later.
    target.mLlyRewardText = finder.castView(view, R.id.lly_rewardtext, "field 'mLlyRewardText'");
    view = finder.findRequiredView(source, R.id.tv_rewardtext, "field 'mRewardText'");
    target.mRewardText = finder.castView(view, R.id.tv_rewardtext, "field 'mRewardText'");
    view = finder.findRequiredView(source, R.id.lly_editpsd, "field 'mEditPsd'");
    target.mEditPsd = finder.castView(view, R.id.lly_editpsd, "field 'mEditPsd'");
    view = finder.findRequiredView(source, R.id.lly_forgetpsd, "field 'mForgetPsd'");
    target.mForgetPsd = finder.castView(view, R.id.lly_forgetpsd, "field 'mForgetPsd'");
    view = finder.findRequiredView(source, R.id.lly_bindphone, "field 'mBindPhone'");
    target.mBindPhone = finder.castView(view, R.id.lly_bindphone, "field 'mBindPhone'");
    view = finder.findRequiredView(source, R.id.lly_weixin, "field 'mWeixin'");
    target.mWeixin = finder.castView(view, R.id.lly_weixin, "field 'mWeixin'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.ll_scrollview, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.ll_scrollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.tb_walletstate, "field 'mWalletState'");
    target.mWalletState = finder.castView(view, R.id.tb_walletstate, "field 'mWalletState'");
    view = finder.findRequiredView(source, R.id.tv_walletstate, "field 'mTvWalletState'");
    target.mTvWalletState = finder.castView(view, R.id.tv_walletstate, "field 'mTvWalletState'");
    // The back arrow has no field; it is only looked up to attach the listener below.
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    // DebouncingOnClickListener drops a repeat click that arrives before the first one is handled,
    // so goBack runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.goBack();
      }
    });
  }

  /**
   * Nulls the same ten fields that bind assigned, so the target stops referencing the views; the
   * back-button listener set in bind is left in place.
   */
  @Override public void unbind(T target) {
    target.mLlyRewardText = null;
    target.mRewardText = null;
    target.mEditPsd = null;
    target.mForgetPsd = null;
    target.mBindPhone = null;
    target.mWeixin = null;
    target.mTitle = null;
    target.mScrollView = null;
    target.mWalletState = null;
    target.mTvWalletState = null;
  }
}
