/*
 * Fills a MovieCommentFragment's comment list and empty-state image from its view tree by id, and
 * clears both on unbind. Each lookup is a required one, so a layout without either id fails the
 * bind.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MovieCommentFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.MovieCommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_comment, "field 'mRvComment'");
    target.mRvComment = finder.castView(view, R.id.rv_comment, "field 'mRvComment'");
    view = finder.findRequiredView(source, R.id.iv_nocomment, "field 'mNoComment'");
    target.mNoComment = finder.castView(view, R.id.iv_nocomment, "field 'mNoComment'");
  }

  @Override
  public void unbind(T target) {
    // Both fields are nulled so the fragment keeps no views once it is unbound.
    target.mRvComment = null;
    target.mNoComment = null;
  }
}
