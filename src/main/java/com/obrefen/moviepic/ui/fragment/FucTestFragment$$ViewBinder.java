/*
 * Binds FucTestFragment's amount field and its two payment buttons to the views with those ids in
 * the source, and clears all three fields on unbind. Each view is required, so a layout lacking
 * any of these ids fails during bind rather than later on click.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class FucTestFragment$$ViewBinder<T extends FucTestFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_money, "field 'mMoney'");
    target.mMoney = finder.castView(view, R.id.et_money, "field 'mMoney'");
    view = finder.findRequiredView(source, R.id.btn_aipay, "field 'mAipay'");
    target.mAipay = finder.castView(view, R.id.btn_aipay, "field 'mAipay'");
    view = finder.findRequiredView(source, R.id.btn_weixin, "field 'mWeixin'");
    target.mWeixin = finder.castView(view, R.id.btn_weixin, "field 'mWeixin'");
  }

  @Override public void unbind(T target) {
    target.mMoney = null;
    target.mAipay = null;
    target.mWeixin = null;
  }
}
