/*
 * Looks up the toolbar, toolbar title and reply list views of a CommentActivity by resource id and
 * stores each in its field on bind, then sets all three fields back to null on unbind.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class CommentActivity$$ViewBinder<T extends CommentActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView is used for each id, so a layout missing any of these views fails
		// during bind instead of leaving a null field.
		view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolBar'");
		target.mToolBar = finder.castView(view, R.id.toolbar, "field 'mToolBar'");
		view = finder.findRequiredView(source, R.id.tv_toolbartitle, "field 'mToolBartitle'");
		target.mToolBartitle = finder.castView(view, R.id.tv_toolbartitle, "field 'mToolBartitle'");
		view = finder.findRequiredView(source, R.id.rv_commentlist, "field 'mCommentList'");
		target.mCommentList = finder.castView(view, R.id.rv_commentlist, "field 'mCommentList'");
	}

	@Override
	public void unbind(T target) {
		target.mToolBar = null;
		target.mToolBartitle = null;
		target.mCommentList = null;
	}
}
