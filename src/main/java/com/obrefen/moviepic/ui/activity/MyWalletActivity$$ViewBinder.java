/*
 * Wires the wallet screen's views into the fields of MyWalletActivity and hooks up its back
 * button. bind looks up each view by resource id in the given source, casts it to the field's
 * declared type and assigns it, then gives the back image a debounced click listener that calls
 * goBack on the target. unbind sets the same 21 view fields back to null; the back-button listener
 * stays on its view. bind needs the layout to already exist in source, because every lookup is
 * required.
 */
package com.obrefen.moviepic.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.ObservableScrollView;

/**
 * Typed on MyWalletActivity or a subclass so the assignments can reach the package-private fields
 * declared there from this class in the same package.
 */
public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds one required view and casts it. The quoted description names the
   * target field or method, and ButterKnife puts it in the exception message when the id is
   * missing or the view has the wrong type. A layout change that drops one of these ids therefore
   * fails here at bind time, not later through a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scollview, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.incomedetail_tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.incomedetail_tablayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.incomepic_tablayout, "field 'mPicTabLayout'");
    target.mPicTabLayout = finder.castView(view, R.id.incomepic_tablayout, "field 'mPicTabLayout'");
    view = finder.findRequiredView(source, R.id.incomepic_ViewPager, "field 'mPicViewPager'");
    target.mPicViewPager = finder.castView(view, R.id.incomepic_ViewPager, "field 'mPicViewPager'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_righttitle, "field 'mRightTitle'");
    target.mRightTitle = finder.castView(view, R.id.tv_righttitle, "field 'mRightTitle'");
    view = finder.findRequiredView(source, R.id.tv_mycoinnum, "field 'mTvMyCoinNum'");
    target.mTvMyCoinNum = finder.castView(view, R.id.tv_mycoinnum, "field 'mTvMyCoinNum'");
    view = finder.findRequiredView(source, R.id.iv_getcoinvalue, "field 'mGetCoinValue'");
    target.mGetCoinValue = finder.castView(view, R.id.iv_getcoinvalue, "field 'mGetCoinValue'");
    view = finder.findRequiredView(source, R.id.iv_getmoneyvalue, "field 'mGetMoneyValue'");
    target.mGetMoneyValue = finder.castView(view, R.id.iv_getmoneyvalue, "field 'mGetMoneyValue'");
    view = finder.findRequiredView(source, R.id.btn_getmoneyward, "field 'mGetMoneyWard'");
    target.mGetMoneyWard = finder.castView(view, R.id.btn_getmoneyward, "field 'mGetMoneyWard'");
    view = finder.findRequiredView(source, R.id.openwallfun, "field 'mOpenWallFun'");
    target.mOpenWallFun = finder.castView(view, R.id.openwallfun, "field 'mOpenWallFun'");
    view = finder.findRequiredView(source, R.id.detail_ViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.detail_ViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.btn_convertcoin, "field 'mConverCoin'");
    target.mConverCoin = finder.castView(view, R.id.btn_convertcoin, "field 'mConverCoin'");
    view = finder.findRequiredView(source, R.id.tv_limitmoney, "field 'mLimitMoney'");
    target.mLimitMoney = finder.castView(view, R.id.tv_limitmoney, "field 'mLimitMoney'");
    view = finder.findRequiredView(source, R.id.tv_myincomemoneynum, "field 'mTotalMoneyIncome'");
    target.mTotalMoneyIncome = finder.castView(view, R.id.tv_myincomemoneynum, "field 'mTotalMoneyIncome'");
    view = finder.findRequiredView(source, R.id.tv_myincomecoinnum, "field 'mTotalCoinIncome'");
    target.mTotalCoinIncome = finder.castView(view, R.id.tv_myincomecoinnum, "field 'mTotalCoinIncome'");
    view = finder.findRequiredView(source, R.id.btn_getmoney, "field 'mGetMoney'");
    target.mGetMoney = finder.castView(view, R.id.btn_getmoney, "field 'mGetMoney'");
    view = finder.findRequiredView(source, R.id.btn_shop, "field 'mGoToShop'");
    target.mGoToShop = finder.castView(view, R.id.btn_shop, "field 'mGoToShop'");
    view = finder.findRequiredView(source, R.id.btn_makecoin, "field 'mMakeCoin'");
    target.mMakeCoin = finder.castView(view, R.id.btn_makecoin, "field 'mMakeCoin'");
    view = finder.findRequiredView(source, R.id.btn_getcoin, "field 'mGetCoin'");
    target.mGetCoin = finder.castView(view, R.id.btn_getcoin, "field 'mGetCoin'");
    view = finder.findRequiredView(source, R.id.ll_empty, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, R.id.ll_empty, "field 'mEmpty'");
    // The back image is not kept in a field. It is looked up only so it can take the listener,
    // which is why its description names the method goBack rather than a field.
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    // DebouncingOnClickListener ignores repeat clicks until the main thread enables it again, so a
    // quick double tap finishes the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goBack();
      }
    });
  }

  /**
   * Clears the fields in the order bind set them. After this call, code must not reach the views
   * through these fields, since each one is null.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mTabLayout = null;
    target.mPicTabLayout = null;
    target.mPicViewPager = null;
    target.mTitle = null;
    target.mRightTitle = null;
    target.mTvMyCoinNum = null;
    target.mGetCoinValue = null;
    target.mGetMoneyValue = null;
    target.mGetMoneyWard = null;
    target.mOpenWallFun = null;
    target.mViewPager = null;
    target.mConverCoin = null;
    target.mLimitMoney = null;
    target.mTotalMoneyIncome = null;
    target.mTotalCoinIncome = null;
    target.mGetMoney = null;
    target.mGoToShop = null;
    target.mMakeCoin = null;
    target.mGetCoin = null;
    target.mEmpty = null;
  }
}
