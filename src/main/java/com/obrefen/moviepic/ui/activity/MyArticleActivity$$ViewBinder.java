/*
 * Binds MyArticleActivity's views: bind finds the back and more buttons, the tab layout, the view
 * pager and the title text by id, and casts each into its matching field, while unbind nulls all
 * five. No click listeners are attached here; the activity sets them itself in bindClickListeners.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MyArticleActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.MyArticleActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required and fails when the id is absent from source; castView casts the view
    // to the field's declared type.
    view = finder.findRequiredView(source, R.id.iv_myarticle_back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.iv_myarticle_back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.iv_myarticle_more, "field 'mMore'");
    target.mMore = finder.castView(view, R.id.iv_myarticle_more, "field 'mMore'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.articleViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.articleViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_articletitle, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_articletitle, "field 'mTvTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mBack = null;
    target.mMore = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mTvTitle = null;
  }
}
