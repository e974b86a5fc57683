/*
 * Fills the sixteen view fields of a VideoIntroFragment from its inflated layout, and clears them
 * again. bind looks up each id in the source and casts the view to the field's declared type. The
 * quoted field name goes into the error ButterKnife raises when a view is missing or has the wrong
 * type. unbind sets the same fields back to null, so the fragment keeps no view references after
 * its layout is gone. The ids here repeat the @Bind annotations on the fragment's fields, and
 * every field bind sets is cleared in unbind.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.moviepic.R;

/**
 * The fields are assigned directly, so they must stay non-private in VideoIntroFragment and this
 * class must stay in the same package.
 */
public class VideoIntroFragment$$ViewBinder<T extends VideoIntroFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup, because each view is only needed until it has been
		// cast and stored.
		View view;
		// The id names don't follow the field names here: tv_authornote feeds mTitle and
		// tv_movieinfo feeds mSubTitle.
		view = finder.findRequiredView(source, R.id.tv_authornote,
				"field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.tv_authornote, "field 'mTitle'");
		view = finder
				.findRequiredView(source, R.id.tv_movieinfo, "field 'mSubTitle'");
		target.mSubTitle = finder.castView(view, R.id.tv_movieinfo,
				"field 'mSubTitle'");
		view = finder.findRequiredView(source, R.id.tv_playcount,
				"field 'mPlayCount'");
		target.mPlayCount = finder.castView(view, R.id.tv_playcount,
				"field 'mPlayCount'");
		view = finder.findRequiredView(source, R.id.tv_likecount,
				"field 'mLikeCount'");
		target.mLikeCount = finder.castView(view, R.id.tv_likecount,
				"field 'mLikeCount'");
		view = finder.findRequiredView(source, R.id.iv_face, "field 'mIvGraph'");
		target.mIvGraph = finder.castView(view, R.id.iv_face, "field 'mIvGraph'");
		view = finder
				.findRequiredView(source, R.id.tv_username, "field 'mUserName'");
		target.mUserName = finder.castView(view, R.id.tv_username,
				"field 'mUserName'");
		view = finder.findRequiredView(source, R.id.tv_info, "field 'mUserInfo'");
		target.mUserInfo = finder.castView(view, R.id.tv_info, "field 'mUserInfo'");
		view = finder.findRequiredView(source, R.id.btn_isfollow,
				"field 'mIsFollow'");
		target.mIsFollow = finder.castView(view, R.id.btn_isfollow,
				"field 'mIsFollow'");
		view = finder
				.findRequiredView(source, R.id.tv_zanusers, "field 'mZanUsers'");
		target.mZanUsers = finder.castView(view, R.id.tv_zanusers,
				"field 'mZanUsers'");
		// tv_zanssuers feeds mZanCount, while tv_zanusers above feeds mZanUsers.
		view = finder
				.findRequiredView(source, R.id.tv_zanssuers, "field 'mZanCount'");
		target.mZanCount = finder.castView(view, R.id.tv_zanssuers,
				"field 'mZanCount'");
		view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
		target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
		view = finder.findRequiredView(source, R.id.gv_zans, "field 'mGvRecentZan'");
		target.mGvRecentZan = finder.castView(view, R.id.gv_zans,
				"field 'mGvRecentZan'");
		// rl_ranking is a RelativeLayout stored as mGoToAllZan, which the fragment uses as a click
		// target.
		view = finder.findRequiredView(source, R.id.rl_ranking, "field 'mGoToAllZan'");
		target.mGoToAllZan = finder.castView(view, R.id.rl_ranking,
				"field 'mGoToAllZan'");
		view = finder.findRequiredView(source, R.id.iv_ranking, "field 'mRanking'");
		target.mRanking = finder.castView(view, R.id.iv_ranking, "field 'mRanking'");
		view = finder.findRequiredView(source, R.id.tv_reward, "field 'mReward'");
		target.mReward = finder.castView(view, R.id.tv_reward, "field 'mReward'");
		view = finder.findRequiredView(source, R.id.lv_about, "field 'mLvAbout'");
		target.mLvAbout = finder.castView(view, R.id.lv_about, "field 'mLvAbout'");
	}

	@Override
	public void unbind(T target) {
		target.mTitle = null;
		target.mSubTitle = null;
		target.mPlayCount = null;
		target.mLikeCount = null;
		target.mIvGraph = null;
		target.mUserName = null;
		target.mUserInfo = null;
		target.mIsFollow = null;
		target.mZanUsers = null;
		target.mZanCount = null;
		target.mRoot = null;
		target.mGvRecentZan = null;
		target.mGoToAllZan = null;
		target.mRanking = null;
		target.mReward = null;
		target.mLvAbout = null;
	}
}
