/*
 * Copies view references from an inflated user-comment card into the fields of a
 * MyStateListAdapter.userCommentViewHolder, and clears them again. bind pairs a required lookup
 * with a typed cast for each of ten ids. unbind nulls exactly those ten fields, so a field added
 * to the holder needs a line in both methods.
 */
package com.obrefen.moviepic.ui.adapter;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.moviepic.R;

public class MyStateListAdapter$userCommentViewHolder$$ViewBinder<T extends MyStateListAdapter.userCommentViewHolder> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each id must exist in source and hold a view of the field's type. For example, rb_score has
	 * to be a RatingBar and rl_dianping a RelativeLayout, or the lookup or cast fails with the
	 * quoted field name in its message. Views are resolved in field order, so the first missing id
	 * stops the rest from being bound.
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
		view = finder.findRequiredView(source, R.id.rl_dianping, "field 'mRlDianPing'");
		target.mRlDianPing = finder.castView(view, R.id.rl_dianping, "field 'mRlDianPing'");
		view = finder.findRequiredView(source, R.id.rb_score, "field 'mRbScore'");
		target.mRbScore = finder.castView(view, R.id.rb_score, "field 'mRbScore'");
		view = finder.findRequiredView(source, R.id.tv_comment_content, "field 'mContent'");
		target.mContent = finder.castView(view, R.id.tv_comment_content, "field 'mContent'");
		view = finder.findRequiredView(source, R.id.movie_pic, "field 'mMoviePic'");
		target.mMoviePic = finder.castView(view, R.id.movie_pic, "field 'mMoviePic'");
		view = finder.findRequiredView(source, R.id.tv_moviename, "field 'mMovieName'");
		target.mMovieName = finder.castView(view, R.id.tv_moviename, "field 'mMovieName'");
		view = finder.findRequiredView(source, R.id.tv_movieintro, "field 'mMovieIntro'");
		target.mMovieIntro = finder.castView(view, R.id.tv_movieintro, "field 'mMovieIntro'");
		view = finder.findRequiredView(source, R.id.tv_score, "field 'mScore'");
		target.mScore = finder.castView(view, R.id.tv_score, "field 'mScore'");
	}

	/**
	 * Nulls each field bind filled, so no view stays referenced through the holder. Until bind
	 * runs again, these fields are null.
	 */
	@Override
	public void unbind(T target) {
		target.mUserAvatar = null;
		target.mUserName = null;
		target.mPubTime = null;
		target.mRlDianPing = null;
		target.mRbScore = null;
		target.mContent = null;
		target.mMoviePic = null;
		target.mMovieName = null;
		target.mMovieIntro = null;
		target.mScore = null;
	}
}
