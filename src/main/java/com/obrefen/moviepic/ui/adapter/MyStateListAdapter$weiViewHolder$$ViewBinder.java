/*
 * Copies view references from an inflated cell_followuserwei card into the fields of a
 * MyStateListAdapter.weiViewHolder. bind resolves eight ids with a required lookup and a typed
 * cast. unbind nulls the same eight fields.
 */
package com.obrefen.moviepic.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.moviepic.R;

public class MyStateListAdapter$weiViewHolder$$ViewBinder<T extends MyStateListAdapter.weiViewHolder> implements ButterKnife.ViewBinder<T> {
	/**
	 * A missing id or a view of the wrong class fails here, labelled with the quoted field name.
	 * For example, iv_tag must be an ImageView and iv_pic a SimpleDraweeView.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_graph, "field 'mUserAvatar'");
		target.mUserAvatar = finder.castView(view, R.id.iv_graph, "field 'mUserAvatar'");
		view = finder.findRequiredView(source, R.id.tv_grapher, "field 'mUserName'");
		target.mUserName = finder.castView(view, R.id.tv_grapher, "field 'mUserName'");
		view = finder.findRequiredView(source, R.id.tv_pubtime, "field 'mPubTime'");
		target.mPubTime = finder.castView(view, R.id.tv_pubtime, "field 'mPubTime'");
		view = finder.findRequiredView(source, R.id.tv_rewardcontent, "field 'mRewardContent'");
		target.mRewardContent = finder.castView(view, R.id.tv_rewardcontent, "field 'mRewardContent'");
		view = finder.findRequiredView(source, R.id.iv_pic, "field 'mPic'");
		target.mPic = finder.castView(view, R.id.iv_pic, "field 'mPic'");
		view = finder.findRequiredView(source, R.id.iv_tag, "field 'mTag'");
		target.mTag = finder.castView(view, R.id.iv_tag, "field 'mTag'");
		view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
		view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'mSubTitle'");
		target.mSubTitle = finder.castView(view, R.id.tv_subtitle, "field 'mSubTitle'");
	}

	/**
	 * Clears every field bind set, so the holder no longer keeps its views reachable.
	 */
	@Override
	public void unbind(T target) {
		target.mUserAvatar = null;
		target.mUserName = null;
		target.mPubTime = null;
		target.mRewardContent = null;
		target.mPic = null;
		target.mTag = null;
		target.mTitle = null;
		target.mSubTitle = null;
	}
}
