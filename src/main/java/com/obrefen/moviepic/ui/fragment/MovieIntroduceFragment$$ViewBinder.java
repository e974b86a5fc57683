/*
 * Binds the fragment's layout views to the fields of a MovieIntroduceFragment through Butter
 * Knife's Finder. bind looks up each id in the source and insists the view exists. It casts the
 * view to the declared type of the field and stores it in the target. unbind later sets those same
 * fields back to null. bind must run once the layout exists and before any field is read, and
 * unbind must stay in step with bind, field for field.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CircleImageView;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;
import com.obrefen.moviepic.ui.widgets.TagLinearLayout;

/**
 * T only has to extend MovieIntroduceFragment, so a subclass can be bound too. Because the fields
 * are written directly from this package, none of them may be private.
 */
public class MovieIntroduceFragment$$ViewBinder<T extends MovieIntroduceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with the quoted "field '…'" text when the id is missing from the
    // source. castView fails with the same text when the view does not match the type the field is
    // declared with.
    target.mPlayCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_playcount, "field 'mPlayCount'"), R.id.tv_playcount, "field 'mPlayCount'");
    target.mCoinCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_coincount, "field 'mCoinCount'"), R.id.tv_coincount, "field 'mCoinCount'");
    target.mDanCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_dancount, "field 'mDanCount'"), R.id.tv_dancount, "field 'mDanCount'");
    target.mMovieIntro = finder.castView((View) finder.findRequiredView(source, R.id.tv_movieintro, "field 'mMovieIntro'"), R.id.tv_movieintro, "field 'mMovieIntro'");
    target.mAuthorNote = finder.castView((View) finder.findRequiredView(source, R.id.tv_authornote, "field 'mAuthorNote'"), R.id.tv_authornote, "field 'mAuthorNote'");
    target.mAuthor = finder.castView((View) finder.findRequiredView(source, R.id.tv_author, "field 'mAuthor'"), R.id.tv_author, "field 'mAuthor'");
    target.mActor = finder.castView((View) finder.findRequiredView(source, R.id.tv_actor, "field 'mActor'"), R.id.tv_actor, "field 'mActor'");
    target.mShowTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_showtime, "field 'mShowTime'"), R.id.tv_showtime, "field 'mShowTime'");
    target.mTvLimitMoney = finder.castView((View) finder.findRequiredView(source, R.id.tv_limitmoney, "field 'mTvLimitMoney'"), R.id.tv_limitmoney, "field 'mTvLimitMoney'");
    // Only the id written here links a view to a field, and it need not match the field name:
    // iv_face fills mIvGraph.
    target.mIvGraph = finder.castView((View) finder.findRequiredView(source, R.id.iv_face, "field 'mIvGraph'"), R.id.iv_face, "field 'mIvGraph'");
    target.mUserName = finder.castView((View) finder.findRequiredView(source, R.id.tv_username, "field 'mUserName'"), R.id.tv_username, "field 'mUserName'");
    target.mUserInfo = finder.castView((View) finder.findRequiredView(source, R.id.tv_info, "field 'mUserInfo'"), R.id.tv_info, "field 'mUserInfo'");
    target.mIsFollow = finder.castView((View) finder.findRequiredView(source, R.id.btn_isfollow, "field 'mIsFollow'"), R.id.btn_isfollow, "field 'mIsFollow'");
    // rb_2 goes to mUserRating and rb_1 goes to mOverallRating on the next line, so the numbering
    // runs opposite to the order of the lines.
    target.mUserRating = finder.castView((View) finder.findRequiredView(source, R.id.rb_2, "field 'mUserRating'"), R.id.rb_2, "field 'mUserRating'");
    target.mOverallRating = finder.castView((View) finder.findRequiredView(source, R.id.rb_1, "field 'mOverallRating'"), R.id.rb_1, "field 'mOverallRating'");
    target.mTvOverallScore = finder.castView((View) finder.findRequiredView(source, R.id.tv_rb_1, "field 'mTvOverallScore'"), R.id.tv_rb_1, "field 'mTvOverallScore'");
    target.mTvGMSorceUsers = finder.castView((View) finder.findRequiredView(source, R.id.tv_gmsorceusers, "field 'mTvGMSorceUsers'"), R.id.tv_gmsorceusers, "field 'mTvGMSorceUsers'");
    // tv_zanssuers here and tv_zanusers two lines below are different ids feeding different fields
    // (mZanUsers and tv_zanusers), so swapping them would quietly bind the wrong views.
    target.mZanUsers = finder.castView((View) finder.findRequiredView(source, R.id.tv_zanssuers, "field 'mZanUsers'"), R.id.tv_zanssuers, "field 'mZanUsers'");
    target.mReward = finder.castView((View) finder.findRequiredView(source, R.id.tv_reward, "field 'mReward'"), R.id.tv_reward, "field 'mReward'");
    target.tv_zanusers = finder.castView((View) finder.findRequiredView(source, R.id.tv_zanusers, "field 'tv_zanusers'"), R.id.tv_zanusers, "field 'tv_zanusers'");
    target.mGvRecentZan = finder.castView((View) finder.findRequiredView(source, R.id.gv_zans, "field 'mGvRecentZan'"), R.id.gv_zans, "field 'mGvRecentZan'");
    // The relative layout rl_ranking fills mGoToAllZan, while the image iv_ranking on the next
    // line fills mRanking.
    target.mGoToAllZan = finder.castView((View) finder.findRequiredView(source, R.id.rl_ranking, "field 'mGoToAllZan'"), R.id.rl_ranking, "field 'mGoToAllZan'");
    target.mRanking = finder.castView((View) finder.findRequiredView(source, R.id.iv_ranking, "field 'mRanking'"), R.id.iv_ranking, "field 'mRanking'");
    target.mGvMarket = finder.castView((View) finder.findRequiredView(source, R.id.gv_aboutmarket, "field 'mGvMarket'"), R.id.gv_aboutmarket, "field 'mGvMarket'");
    target.mMarketAbout = finder.castView((View) finder.findRequiredView(source, R.id.ll_marketabout, "field 'mMarketAbout'"), R.id.ll_marketabout, "field 'mMarketAbout'");
    target.mSeason = finder.castView((View) finder.findRequiredView(source, R.id.ll_season, "field 'mSeason'"), R.id.ll_season, "field 'mSeason'");
    target.mRvSeason = finder.castView((View) finder.findRequiredView(source, R.id.rv_seasonlist, "field 'mRvSeason'"), R.id.rv_seasonlist, "field 'mRvSeason'");
    // The layout's scroll container, with id nested, becomes mScrollView.
    target.mScrollView = finder.castView((View) finder.findRequiredView(source, R.id.nested, "field 'mScrollView'"), R.id.nested, "field 'mScrollView'");
    target.lv_about = finder.castView((View) finder.findRequiredView(source, R.id.lv_about, "field 'lv_about'"), R.id.lv_about, "field 'lv_about'");
    target.pop_box = finder.castView((View) finder.findRequiredView(source, R.id.pop_box, "field 'pop_box'"), R.id.pop_box, "field 'pop_box'");
    target.mMoreAbout = finder.castView((View) finder.findRequiredView(source, R.id.iv_more, "field 'mMoreAbout'"), R.id.iv_more, "field 'mMoreAbout'");
    target.mTagActor = finder.castView((View) finder.findRequiredView(source, R.id.tag_actor, "field 'mTagActor'"), R.id.tag_actor, "field 'mTagActor'");
    target.mExpanMore = finder.castView((View) finder.findRequiredView(source, R.id.tv_expanmore, "field 'mExpanMore'"), R.id.tv_expanmore, "field 'mExpanMore'");
    target.mLLMovieIntro = finder.castView((View) finder.findRequiredView(source, R.id.ll_movieintro, "field 'mLLMovieIntro'"), R.id.ll_movieintro, "field 'mLLMovieIntro'");
    target.mUserImg = finder.castView((View) finder.findRequiredView(source, R.id.iv_useravatar, "field 'mUserImg'"), R.id.iv_useravatar, "field 'mUserImg'");
    target.mMyScore = finder.castView((View) finder.findRequiredView(source, R.id.rb_myscore, "field 'mMyScore'"), R.id.rb_myscore, "field 'mMyScore'");
    target.mCommentTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_commenttime, "field 'mCommentTime'"), R.id.tv_commenttime, "field 'mCommentTime'");
    target.mCommentContent = finder.castView((View) finder.findRequiredView(source, R.id.tv_commentcontent, "field 'mCommentContent'"), R.id.tv_commentcontent, "field 'mCommentContent'");
    target.mExpanMovieIntro = finder.castView((View) finder.findRequiredView(source, R.id.tv_expanmovieintro, "field 'mExpanMovieIntro'"), R.id.tv_expanmovieintro, "field 'mExpanMovieIntro'");
    target.mLlMyScore = finder.castView((View) finder.findRequiredView(source, R.id.ll_myscore, "field 'mLlMyScore'"), R.id.ll_myscore, "field 'mLlMyScore'");
    // Lookups run top to bottom and stop at the first missing id, so a failure here leaves every
    // earlier field set and every later one untouched. A new bound field needs a line here and a
    // matching line in unbind.
    target.mSendScore = finder.castView((View) finder.findRequiredView(source, R.id.rl_sendscore, "field 'mSendScore'"), R.id.rl_sendscore, "field 'mSendScore'");
  }

  @Override
  public void unbind(T target) {
    // Setting each bound field to null drops the fragment's references to the views, so touching
    // any of these fields after unbind throws a NullPointerException.
    target.mPlayCount = null;
    target.mCoinCount = null;
    target.mDanCount = null;
    target.mMovieIntro = null;
    target.mAuthorNote = null;
    target.mAuthor = null;
    target.mActor = null;
    target.mShowTime = null;
    target.mTvLimitMoney = null;
    target.mIvGraph = null;
    target.mUserName = null;
    target.mUserInfo = null;
    target.mIsFollow = null;
    target.mUserRating = null;
    target.mOverallRating = null;
    target.mTvOverallScore = null;
    target.mTvGMSorceUsers = null;
    target.mZanUsers = null;
    target.mReward = null;
    target.tv_zanusers = null;
    target.mGvRecentZan = null;
    target.mGoToAllZan = null;
    target.mRanking = null;
    target.mGvMarket = null;
    target.mMarketAbout = null;
    target.mSeason = null;
    target.mRvSeason = null;
    target.mScrollView = null;
    target.lv_about = null;
    target.pop_box = null;
    target.mMoreAbout = null;
    target.mTagActor = null;
    target.mExpanMore = null;
    target.mLLMovieIntro = null;
    target.mUserImg = null;
    target.mMyScore = null;
    target.mCommentTime = null;
    target.mCommentContent = null;
    target.mExpanMovieIntro = null;
    target.mLlMyScore = null;
    // Every field assigned in bind is cleared here, in the same order.
    target.mSendScore = null;
  }
}
