/*
 * Copies view references from an inflated movie card into the fields of a
 * MyStateListAdapter.movieViewHolder, and later clears them. bind looks up and then casts one view
 * for each field. Each lookup uses the same R.id that the holder's @Bind annotation names. unbind
 * nulls that same set of eleven fields, so the two methods must change together with the holder's
 * field list.
 */
package com.obrefen.moviepic.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.SingleTagLinearLayout;

public class MyStateListAdapter$movieViewHolder$$ViewBinder<T extends MyStateListAdapter.movieViewHolder> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView fails for an id that source lacks rather than returning null, so the layout
	 * must contain every id below. The quoted field name only labels that failure. castView then
	 * casts to the field's declared type, e.g. SimpleDraweeView for mUserAvatar and
	 * SingleTagLinearLayout for mTagLayout, so a view of another class at that id also fails.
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
		view = finder.findRequiredView(source, R.id.movie_pic, "field 'mMoviePic'");
		target.mMoviePic = finder.castView(view, R.id.movie_pic, "field 'mMoviePic'");
		view = finder.findRequiredView(source, R.id.movie_tagname, "field 'mTagName'");
		target.mTagName = finder.castView(view, R.id.movie_tagname, "field 'mTagName'");
		view = finder.findRequiredView(source, R.id.movie_name, "field 'mMovieName'");
		target.mMovieName = finder.castView(view, R.id.movie_name, "field 'mMovieName'");
		view = finder.findRequiredView(source, R.id.movie_subtitle, "field 'mMovieIntro'");
		target.mMovieIntro = finder.castView(view, R.id.movie_subtitle, "field 'mMovieIntro'");
		view = finder.findRequiredView(source, R.id.lly_contain, "field 'mTagLayout'");
		target.mTagLayout = finder.castView(view, R.id.lly_contain, "field 'mTagLayout'");
		view = finder.findRequiredView(source, R.id.movie_played, "field 'mMoviePlay'");
		target.mMoviePlay = finder.castView(view, R.id.movie_played, "field 'mMoviePlay'");
		view = finder.findRequiredView(source, R.id.movie_ding, "field 'mMovieDing'");
		target.mMovieDing = finder.castView(view, R.id.movie_ding, "field 'mMovieDing'");
		view = finder.findRequiredView(source, R.id.movie_comments, "field 'mMovieComments'");
		target.mMovieComments = finder.castView(view, R.id.movie_comments, "field 'mMovieComments'");
	}

	/**
	 * Drops every reference bind stored, so the holder stops pointing at its views. Any use of
	 * these fields after this call, before another bind, sees null.
	 */
	@Override
	public void unbind(T target) {
		target.mUserAvatar = null;
		target.mUserName = null;
		target.mPubTime = null;
		target.mMoviePic = null;
		target.mTagName = null;
		target.mMovieName = null;
		target.mMovieIntro = null;
		target.mTagLayout = null;
		target.mMoviePlay = null;
		target.mMovieDing = null;
		target.mMovieComments = null;
	}
}
