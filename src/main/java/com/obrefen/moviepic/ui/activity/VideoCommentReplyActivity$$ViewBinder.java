/*
 * Wires the reply screen's views into a VideoCommentReplyActivity. bind finds the toolbar, the
 * title text and the reply list by resource id in the given source, fails if any of them is
 * missing, and casts each one into the matching field. unbind sets those three fields back to
 * null.
 */
package com.obrefen.moviepic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class VideoCommentReplyActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.VideoCommentReplyActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target,
			Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolBar'");
		target.mToolBar = finder.castView(view, R.id.toolbar, "field 'mToolBar'");
		view = finder.findRequiredView(source, R.id.tv_toolbartitle,
				"field 'mToolBartitle'");
		target.mToolBartitle = finder.castView(view, R.id.tv_toolbartitle,
				"field 'mToolBartitle'");
		view = finder.findRequiredView(source, R.id.rv_commentlist,
				"field 'mCommentList'");
		target.mCommentList = finder.castView(view, R.id.rv_commentlist,
				"field 'mCommentList'");
	}

	@Override
	public void unbind(T target) {
		// Clearing the fields drops the references to the old view tree, so the target must be
		// bound again before these fields are read.
		target.mToolBar = null;
		target.mToolBartitle = null;
		target.mCommentList = null;
	}
}
