/*
 * Binds the profile screen's annotated fields to views in the inflated layout and routes clicks
 * from five of those views to the activity's onClick. For each field, bind looks up the id with
 * findRequiredView, where the quoted string names the field in Butter Knife's error if the view is
 * absent, then casts it with castView to the field's declared type. Views that carry both a field
 * and a click target are fetched once into a shared local, so the same instance gets the field and
 * the listener. unbind clears all 18 view fields on the target.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class NewUserCenterActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.NewUserCenterActivity>
		implements ButterKnife.ViewBinder<T> {
	@SuppressWarnings("unchecked")
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// Each field assignment follows one pattern: find the required view by id, then cast it to
		// the field type. The id and the description are passed again so a failed cast names the
		// same field.
		target.mRoot = finder.castView(
				(View) finder.findRequiredView(source, R.id.root, "field 'mRoot'"),
				R.id.root, "field 'mRoot'");
		target.mPageType = finder.castView(
				(View) finder.findRequiredView(source, R.id.tv_mypage,
						"field 'mPageType'"), R.id.tv_mypage, "field 'mPageType'");
		target.mTabLayout = finder.castView(
				(View) finder.findRequiredView(source, R.id.tablayout,
						"field 'mTabLayout'"), R.id.tablayout, "field 'mTabLayout'");
		target.mStateViewpager = finder.castView(
				(View) finder.findRequiredView(source, R.id.viewpager,
						"field 'mStateViewpager'"), R.id.viewpager,
				"field 'mStateViewpager'");
		target.mToolBar = finder.castView(
				(View) finder.findRequiredView(source, R.id.toolbar,
						"field 'mToolBar'"), R.id.toolbar, "field 'mToolBar'");
		target.mCol = finder.castView(
				(View) finder.findRequiredView(source, R.id.ctl_layout,
						"field 'mCol'"), R.id.ctl_layout, "field 'mCol'");
		target.mUserViewPager = finder.castView(
				(View) finder.findRequiredView(source, R.id.viewpager_userinfo,
						"field 'mUserViewPager'"), R.id.viewpager_userinfo,
				"field 'mUserViewPager'");
		target.mIndicator = finder.castView(
				(View) finder.findRequiredView(source, R.id.page_indicator,
						"field 'mIndicator'"), R.id.page_indicator,
				"field 'mIndicator'");
		target.mUserImg = finder.castView(
				(View) finder.findRequiredView(source, R.id.iv_userpic,
						"field 'mUserImg'"), R.id.iv_userpic, "field 'mUserImg'");
		// Holds each view that needs more than a field assignment, so the listener goes on the
		// same view instance the field receives.
		View view;
		view = (View) finder.findRequiredView(source, R.id.iv_more,
				"field 'mMore' and method 'onClick'");
		target.mMore = finder.castView(view, R.id.iv_more, "field 'mMore'");
		// Butter Knife's debouncing listener drops a further tap that arrives before its reset
		// runs on the main thread, then forwards the tap to the activity's single onClick, which
		// switches on the view id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mAttentionCount = finder.castView(
				(View) finder.findRequiredView(source, R.id.tv_attentioncount,
						"field 'mAttentionCount'"), R.id.tv_attentioncount,
				"field 'mAttentionCount'");
		target.mFanCount = finder.castView(
				(View) finder.findRequiredView(source, R.id.tv_fanscount,
						"field 'mFanCount'"), R.id.tv_fanscount,
				"field 'mFanCount'");
		target.mMessageCount = finder.castView(
				(View) finder.findRequiredView(source, R.id.tv_messagecount,
						"field 'mMessageCount'"), R.id.tv_messagecount,
				"field 'mMessageCount'");
		target.mTvAttention = finder.castView(
				(View) finder.findRequiredView(source, R.id.tv_attention,
						"field 'mTvAttention'"), R.id.tv_attention,
				"field 'mTvAttention'");
		target.mTvFans = finder.castView(
				(View) finder.findRequiredView(source, R.id.tv_fans,
						"field 'mTvFans'"), R.id.tv_fans, "field 'mTvFans'");
		view = (View) finder.findRequiredView(source, R.id.ll_userassets,
				"field 'mMoneyWall' and method 'onClick'");
		target.mMoneyWall = finder.castView(view, R.id.ll_userassets,
				"field 'mMoneyWall'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mUserInfo = finder.castView(
				(View) finder.findRequiredView(source, R.id.rl_userinfo,
						"field 'mUserInfo'"), R.id.rl_userinfo, "field 'mUserInfo'");
		target.mAppBar = finder.castView(
				(View) finder.findRequiredView(source, R.id.appbarlayout,
						"field 'mAppBar'"), R.id.appbarlayout, "field 'mAppBar'");
		// These three layouts are bound only for clicks; no field keeps them, which is why the
		// description mentions only the method.
		view = (View) finder.findRequiredView(source, R.id.ll_attention,
				"method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.ll_messageboard,
				"method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.ll_fans,
				"method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	/**
	 * Only fields are nulled here; the click listeners set in bind stay on their views.
	 */
	@Override
	public void unbind(T target) {
		target.mRoot = null;
		target.mPageType = null;
		target.mTabLayout = null;
		target.mStateViewpager = null;
		target.mToolBar = null;
		target.mCol = null;
		target.mUserViewPager = null;
		target.mIndicator = null;
		target.mUserImg = null;
		target.mMore = null;
		target.mAttentionCount = null;
		target.mFanCount = null;
		target.mMessageCount = null;
		target.mTvAttention = null;
		target.mTvFans = null;
		target.mMoneyWall = null;
		target.mUserInfo = null;
		target.mAppBar = null;
	}
}
