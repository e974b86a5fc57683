/*
 * Copies each view from RewardActivity's layout into the matching field of an activity, and clears
 * those fields again. For every field, bind looks the view up by its id in the source with
 * ButterKnife's required lookup, casts it to the field's type through the finder, and assigns it
 * to the target. unbind sets the same fourteen fields back to null. bind must run after the layout
 * holding these ids is in place, or the required lookups fail.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class RewardActivity$$ViewBinder<T extends RewardActivity> implements ButterKnife.ViewBinder<T> {

	/**
	 * Each field is filled in two steps. findRequiredView fails with the quoted field description
	 * if the id is absent from the source. castView then converts the found View to the declared
	 * field type, so a view of a different class at that id also fails here.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;

		view = (View) finder.findRequiredView(source, R.id.root, "field 'mRoot'");
		target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
		view = (View) finder.findRequiredView(source, R.id.iv_type, "field 'mType'");
		target.mType = finder.castView(view, R.id.iv_type, "field 'mType'");
		view = (View) finder.findRequiredView(source, R.id.iv_charge_one, "field 'mChargeOne'");
		target.mChargeOne = finder.castView(view, R.id.iv_charge_one, "field 'mChargeOne'");
		view = (View) finder.findRequiredView(source, R.id.iv_charge_two, "field 'mChargeTwo'");
		target.mChargeTwo = finder.castView(view, R.id.iv_charge_two, "field 'mChargeTwo'");
		view = (View) finder.findRequiredView(source, R.id.iv_charge_three, "field 'mChargeThree'");
		target.mChargeThree = finder.castView(view, R.id.iv_charge_three, "field 'mChargeThree'");
		view = (View) finder.findRequiredView(source, R.id.iv_chargechange, "field 'mChargeChange'");
		target.mChargeChange = finder.castView(view, R.id.iv_chargechange, "field 'mChargeChange'");
		view = (View) finder.findRequiredView(source, R.id.iv_ok, "field 'mOk'");
		target.mOk = finder.castView(view, R.id.iv_ok, "field 'mOk'");
		view = (View) finder.findRequiredView(source, R.id.iv_moviepic, "field 'mMoviePic'");
		target.mMoviePic = finder.castView(view, R.id.iv_moviepic, "field 'mMoviePic'");
		view = (View) finder.findRequiredView(source, R.id.user_img, "field 'mUserImg'");
		target.mUserImg = finder.castView(view, R.id.user_img, "field 'mUserImg'");
		view = (View) finder.findRequiredView(source, R.id.tv_authorname, "field 'mUserName'");
		target.mUserName = finder.castView(view, R.id.tv_authorname, "field 'mUserName'");
		view = (View) finder.findRequiredView(source, R.id.tv_usernotice, "field 'mUserNotice'");
		target.mUserNotice = finder.castView(view, R.id.tv_usernotice, "field 'mUserNotice'");
		view = (View) finder.findRequiredView(source, R.id.et_money, "field 'mEtNum'");
		target.mEtNum = finder.castView(view, R.id.et_money, "field 'mEtNum'");
		view = (View) finder.findRequiredView(source, R.id.tv_random, "field 'mRandom'");
		target.mRandom = finder.castView(view, R.id.tv_random, "field 'mRandom'");
		view = (View) finder.findRequiredView(source, R.id.tv_moviename, "field 'mMovieName'");
		target.mMovieName = finder.castView(view, R.id.tv_moviename, "field 'mMovieName'");
	}

	/**
	 * Drops the references that bind set, in the same field order, so the target no longer holds
	 * its views after unbinding.
	 */
	@Override
	public void unbind(T target) {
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
