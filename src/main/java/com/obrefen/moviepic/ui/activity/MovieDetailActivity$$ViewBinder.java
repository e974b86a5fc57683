/*
 * Connects each view field of MovieDetailActivity to its view in the layout and later clears those
 * fields. bind looks up each id in the source through the Finder, casts the view to the field's
 * declared type and assigns it to the target. unbind sets the same 25 fields back to null. The two
 * methods must list the same fields: a field that bind sets but unbind skips keeps its view
 * referenced after unbinding.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

/**
 * T is bounded by MovieDetailActivity so that bind and unbind can write the activity's
 * package-visible view fields directly.
 */
public class MovieDetailActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.MovieDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is assigned to its field right after
    // it is found.
    View view;
    // findRequiredView fails when the id is absent from the source, so every view listed here must
    // exist in the layout. The quoted field name is the description the Finder uses when it
    // reports that failure.
    view = finder.findRequiredView(source, R.id.ctl_layout, "field 'mCtlLayout'");
    // castView converts the found view to the field's type, such as CollapsingToolbarLayout here.
    // A layout view of another type makes the cast fail, and the same field description is used in
    // the error.
    target.mCtlLayout = finder.castView(view, R.id.ctl_layout, "field 'mCtlLayout'");
    view = finder.findRequiredView(source, R.id.iv_moviepic, "field 'mPic'");
    target.mPic = finder.castView(view, R.id.iv_moviepic, "field 'mPic'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_readingtime, "field 'mReadingTime'");
    target.mReadingTime = finder.castView(view, R.id.tv_readingtime, "field 'mReadingTime'");
    view = finder.findRequiredView(source, R.id.iv_playmovie, "field 'mPlayMovie'");
    target.mPlayMovie = finder.castView(view, R.id.iv_playmovie, "field 'mPlayMovie'");
    view = finder.findRequiredView(source, R.id.iv_movietype, "field 'mMovieType'");
    target.mMovieType = finder.castView(view, R.id.iv_movietype, "field 'mMovieType'");
    view = finder.findRequiredView(source, R.id.tv_movietitle, "field 'mMovieTitle'");
    target.mMovieTitle = finder.castView(view, R.id.tv_movietitle, "field 'mMovieTitle'");
    view = finder.findRequiredView(source, R.id.appbarlayout, "field 'mAppBar'");
    target.mAppBar = finder.castView(view, R.id.appbarlayout, "field 'mAppBar'");
    // The playButton view is cast to the ButtonBarLayout type that the activity declares for
    // mPlayButton.
    view = finder.findRequiredView(source, R.id.playButton, "field 'mPlayButton'");
    target.mPlayButton = finder.castView(view, R.id.playButton, "field 'mPlayButton'");
    view = finder.findRequiredView(source, R.id.iv_bblplay, "field 'mBPlay'");
    target.mBPlay = finder.castView(view, R.id.iv_bblplay, "field 'mBPlay'");
    view = finder.findRequiredView(source, R.id.tv_moviesubtitle, "field 'mSubTitle'");
    target.mSubTitle = finder.castView(view, R.id.tv_moviesubtitle, "field 'mSubTitle'");
    view = finder.findRequiredView(source, R.id.rl_movieinfo, "field 'mRlMovieInfo'");
    target.mRlMovieInfo = finder.castView(view, R.id.rl_movieinfo, "field 'mRlMovieInfo'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'mScore'");
    target.mScore = finder.castView(view, R.id.tv_score, "field 'mScore'");
    view = finder.findRequiredView(source, R.id.iv_mtag, "field 'mTag'");
    target.mTag = finder.castView(view, R.id.iv_mtag, "field 'mTag'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'mComment'");
    target.mComment = finder.castView(view, R.id.tv_comment, "field 'mComment'");
    view = finder.findRequiredView(source, R.id.iv_down, "field 'mDown'");
    target.mDown = finder.castView(view, R.id.iv_down, "field 'mDown'");
    view = finder.findRequiredView(source, R.id.iv_like, "field 'mLike'");
    target.mLike = finder.castView(view, R.id.iv_like, "field 'mLike'");
    view = finder.findRequiredView(source, R.id.iv_mark, "field 'mMark'");
    target.mMark = finder.castView(view, R.id.iv_mark, "field 'mMark'");
    view = finder.findRequiredView(source, R.id.tv_likecount, "field 'mLikeCount'");
    target.mLikeCount = finder.castView(view, R.id.tv_likecount, "field 'mLikeCount'");
    view = finder.findRequiredView(source, R.id.tv_markcount, "field 'mMarkCount'");
    target.mMarkCount = finder.castView(view, R.id.tv_markcount, "field 'mMarkCount'");
    // The last three bindings are the download, like and collect containers, which the activity
    // uses as click targets.
    view = finder.findRequiredView(source, R.id.ll_downmovie, "field 'mDownMovie'");
    target.mDownMovie = finder.castView(view, R.id.ll_downmovie, "field 'mDownMovie'");
    view = finder.findRequiredView(source, R.id.rl_likemovie, "field 'mLikeMovie'");
    target.mLikeMovie = finder.castView(view, R.id.rl_likemovie, "field 'mLikeMovie'");
    view = finder.findRequiredView(source, R.id.rl_markmovie, "field 'mMarkMovie'");
    target.mMarkMovie = finder.castView(view, R.id.rl_markmovie, "field 'mMarkMovie'");
  }

  @Override
  public void unbind(T target) {
    target.mCtlLayout = null;
    target.mPic = null;
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mReadingTime = null;
    target.mPlayMovie = null;
    target.mMovieType = null;
    target.mMovieTitle = null;
    target.mAppBar = null;
    target.mPlayButton = null;
    target.mBPlay = null;
    target.mSubTitle = null;
    target.mRlMovieInfo = null;
    target.mScore = null;
    target.mTag = null;
    target.mComment = null;
    target.mDown = null;
    target.mLike = null;
    target.mMark = null;
    target.mLikeCount = null;
    target.mMarkCount = null;
    target.mDownMovie = null;
    target.mLikeMovie = null;
    target.mMarkMovie = null;
  }
}
