/*
 * Connects a VideoDetailActivity's eight view fields to the views with the matching resource ids,
 * and clears them again. bind looks up each id in the given source through the Finder, which
 * requires the view to be present and casts it to the field's type. unbind sets the same eight
 * fields back to null, so the activity stops holding the views.
 */
package com.obrefen.moviepic.ui.activity;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class VideoDetailActivity$$ViewBinder<T extends VideoDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each id names the field being filled, so the Finder can report a
   * missing or wrongly typed view against that field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mTabLayout = finder.castView(finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'"), R.id.tablayout, "field 'mTabLayout'");
    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
    target.mWebView = finder.castView(finder.findRequiredView(source, R.id.webview, "field 'mWebView'"), R.id.webview, "field 'mWebView'");
    target.mComment = finder.castView(finder.findRequiredView(source, R.id.tv_comment, "field 'mComment'"), R.id.tv_comment, "field 'mComment'");
    target.mShare = finder.castView(finder.findRequiredView(source, R.id.iv_share, "field 'mShare'"), R.id.iv_share, "field 'mShare'");
    target.mLike = finder.castView(finder.findRequiredView(source, R.id.iv_like, "field 'mLike'"), R.id.iv_like, "field 'mLike'");
    target.mLikeCount = finder.castView(finder.findRequiredView(source, R.id.tv_likecount, "field 'mLikeCount'"), R.id.tv_likecount, "field 'mLikeCount'");
  }

  /**
   * Must stay in step with bind: each field assigned there is nulled here.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mWebView = null;
    target.mComment = null;
    target.mShare = null;
    target.mLike = null;
    target.mLikeCount = null;
  }
}
