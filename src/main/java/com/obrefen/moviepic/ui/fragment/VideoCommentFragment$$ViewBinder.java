/*
 * Binds the two views that VideoCommentFragment uses by resource id. The bind method finds each
 * view in the source, casts it and stores it in the target's field, and unbind clears both fields
 * to null.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class VideoCommentFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.VideoCommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both lookups are required, so a layout without one of these ids fails here at bind time.
    view = finder.findRequiredView(source, R.id.rv_comment, "field 'mRvComment'");
    target.mRvComment = finder.castView(view, R.id.rv_comment, "field 'mRvComment'");
    view = finder.findRequiredView(source, R.id.iv_nocomment, "field 'mNoComment'");
    target.mNoComment = finder.castView(view, R.id.iv_nocomment, "field 'mNoComment'");
  }

  @Override
  public void unbind(T target) {
    target.mRvComment = null;
    target.mNoComment = null;
  }
}
