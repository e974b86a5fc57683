/*
 * Connects GetMoneyActivity to its inflated layout. bind looks up each view by resource id in the
 * given source, casts it to the type of the matching field and stores it on the target, then wires
 * the back icon to goBack. unbind clears the same eight fields so the activity stops referencing
 * its views. bind must run before any of these fields are read.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class GetMoneyActivity$$ViewBinder<T extends GetMoneyActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the quoted description if the id is
    // absent, so the layout must contain every one of these ids. castView converts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.btn_getmoney, "field 'mGetMoney'");
    target.mGetMoney = finder.castView(view, R.id.btn_getmoney, "field 'mGetMoney'");
    view = finder.findRequiredView(source, R.id.tv_moneyincome, "field 'mIncome'");
    target.mIncome = finder.castView(view, R.id.tv_moneyincome, "field 'mIncome'");
    view = finder.findRequiredView(source, R.id.tv_weixinname, "field 'mWeiXinName'");
    target.mWeiXinName = finder.castView(view, R.id.tv_weixinname, "field 'mWeiXinName'");
    view = finder.findRequiredView(source, R.id.tv_cangetmoney, "field 'mCanGetMoney'");
    target.mCanGetMoney = finder.castView(view, R.id.tv_cangetmoney, "field 'mCanGetMoney'");
    view = finder.findRequiredView(source, R.id.tv_getallmoney, "field 'mGetAll'");
    target.mGetAll = finder.castView(view, R.id.tv_getallmoney, "field 'mGetAll'");
    view = finder.findRequiredView(source, R.id.et_moneynum, "field 'mMoneyNum'");
    target.mMoneyNum = finder.castView(view, R.id.et_moneynum, "field 'mMoneyNum'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.ll_root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    // The back icon has no field. ButterKnife's debouncing listener drops repeat clicks that
    // arrive in quick succession before it calls goBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  /**
   * Only the fields are reset; the click listener set on the back icon in bind stays on that view.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mGetMoney = null;
    target.mIncome = null;
    target.mWeiXinName = null;
    target.mCanGetMoney = null;
    target.mGetAll = null;
    target.mMoneyNum = null;
    target.mRoot = null;
  }
}
