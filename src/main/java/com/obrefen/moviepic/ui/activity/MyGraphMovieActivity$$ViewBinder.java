/*
 * Connects the activity's annotated view fields to the inflated layout and later disconnects them.
 * bind looks up each id in source through the Finder, which requires the view to exist, and casts
 * it to the field's declared type. unbind sets the same ten fields back to null, and the activity
 * checks some of them for null before use.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MyGraphMovieActivity$$ViewBinder<T extends MyGraphMovieActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description passed with each id, such as the field name, is the text the Finder reports
   * when that view is missing or cannot be cast. Order does not matter, because each lookup is
   * independent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_mytopgraph, "field 'mMyTopGraph'");
    target.mMyTopGraph = finder.castView(view, R.id.gv_mytopgraph, "field 'mMyTopGraph'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.gv_myallgraph, "field 'mMyAllGraph'");
    target.mMyAllGraph = finder.castView(view, R.id.gv_myallgraph, "field 'mMyAllGraph'");
    view = finder.findRequiredView(source, R.id.rl_myTopGraph, "field 'mRlMyTopGraph'");
    target.mRlMyTopGraph = finder.castView(view, R.id.rl_myTopGraph, "field 'mRlMyTopGraph'");
    view = finder.findRequiredView(source, R.id.pull_refreshscrollview, "field 'mRefreshScrollView'");
    target.mRefreshScrollView = finder.castView(view, R.id.pull_refreshscrollview, "field 'mRefreshScrollView'");
    view = finder.findRequiredView(source, R.id.iv_nav_back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.iv_nav_back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.iv_firsttop, "field 'mFirstTop'");
    target.mFirstTop = finder.castView(view, R.id.iv_firsttop, "field 'mFirstTop'");
    view = finder.findRequiredView(source, R.id.iv_secondtop, "field 'mSecondTop'");
    target.mSecondTop = finder.castView(view, R.id.iv_secondtop, "field 'mSecondTop'");
    view = finder.findRequiredView(source, R.id.iv_mygraph_more, "field 'mMore'");
    target.mMore = finder.castView(view, R.id.iv_mygraph_more, "field 'mMore'");
    view = finder.findRequiredView(source, R.id.lly_qiupian, "field 'mNoGraphDisplay'");
    target.mNoGraphDisplay = finder.castView(view, R.id.lly_qiupian, "field 'mNoGraphDisplay'");
  }

  /**
   * Clears exactly the fields that bind set. updateNoGraphVisibility, handleAllMoviesResponse and
   * showError test mNoGraphDisplay or mRefreshScrollView for null, so late callbacks after this
   * point skip those views.
   */
  @Override public void unbind(T target) {
    target.mMyTopGraph = null;
    target.mTvTitle = null;
    target.mMyAllGraph = null;
    target.mRlMyTopGraph = null;
    target.mRefreshScrollView = null;
    target.mBack = null;
    target.mFirstTop = null;
    target.mSecondTop = null;
    target.mMore = null;
    target.mNoGraphDisplay = null;
  }
}
