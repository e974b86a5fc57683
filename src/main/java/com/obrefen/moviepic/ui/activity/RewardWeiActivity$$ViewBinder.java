/*
 * Connects RewardWeiActivity's view fields to the views in its layout and later releases them.
 * bind looks up each id in source through the Finder, which fails when a required view is absent,
 * then casts the view to the field's type and stores it. unbind sets the same fourteen fields back
 * to null, so bind must run before the activity reads any of them.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class RewardWeiActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.RewardWeiActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds a view by id and assigns it through castView, whose target type is
   * inferred from the field, so a layout view of the wrong class fails here rather than at first
   * use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels the error raised when the root view is missing or has the
    // wrong type; the same pattern repeats for every field below.
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.iv_type, "field 'mType'");
    target.mType = finder.castView(view, R.id.iv_type, "field 'mType'");
    view = finder.findRequiredView(source, R.id.iv_charge_one, "field 'mChargeOne'");
    target.mChargeOne = finder.castView(view, R.id.iv_charge_one, "field 'mChargeOne'");
    view = finder.findRequiredView(source, R.id.iv_charge_two, "field 'mChargeTwo'");
    target.mChargeTwo = finder.castView(view, R.id.iv_charge_two, "field 'mChargeTwo'");
    view = finder.findRequiredView(source, R.id.iv_charge_three, "field 'mChargeThree'");
    target.mChargeThree = finder.castView(view, R.id.iv_charge_three, "field 'mChargeThree'");
    view = finder.findRequiredView(source, R.id.iv_chargechange, "field 'mChargeChange'");
    target.mChargeChange = finder.castView(view, R.id.iv_chargechange, "field 'mChargeChange'");
    view = finder.findRequiredView(source, R.id.iv_ok, "field 'mOk'");
    target.mOk = finder.castView(view, R.id.iv_ok, "field 'mOk'");
    view = finder.findRequiredView(source, R.id.iv_moviepic, "field 'mMoviePic'");
    target.mMoviePic = finder.castView(view, R.id.iv_moviepic, "field 'mMoviePic'");
    view = finder.findRequiredView(source, R.id.user_img, "field 'mUserImg'");
    target.mUserImg = finder.castView(view, R.id.user_img, "field 'mUserImg'");
    view = finder.findRequiredView(source, R.id.tv_authorname, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.tv_authorname, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.tv_usernotice, "field 'mUserNotice'");
    target.mUserNotice = finder.castView(view, R.id.tv_usernotice, "field 'mUserNotice'");
    view = finder.findRequiredView(source, R.id.et_money, "field 'mEtNum'");
    target.mEtNum = finder.castView(view, R.id.et_money, "field 'mEtNum'");
    view = finder.findRequiredView(source, R.id.tv_random, "field 'mRandom'");
    target.mRandom = finder.castView(view, R.id.tv_random, "field 'mRandom'");
    view = finder.findRequiredView(source, R.id.tv_moviename, "field 'mMovieName'");
    target.mMovieName = finder.castView(view, R.id.tv_moviename, "field 'mMovieName'");
  }

  /**
   * Clears every field that bind filled, in the same order, dropping the activity's references to
   * its views without touching the views themselves.
   */
  @Override public void unbind(T target) {
    target.mRoot = null;
    target.mType = null;
    target.mChargeOne = null;
    target.mChargeTwo = null;
    target.mChargeThree = null;
    target.mChargeChange = null;
    target.mOk = null;
    target.mMoviePic = null;
    target.mUserImg = null;
    target.mUserName = null;
    target.mUserNotice = null;
    target.mEtNum = null;
    target.mRandom = null;
    target.mMovieName = null;
  }
}
