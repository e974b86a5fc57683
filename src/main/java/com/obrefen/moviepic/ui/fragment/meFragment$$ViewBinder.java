/*
 * Wires the fragment's layout views into its fields and releases them again, matching the @Bind
 * annotations declared in meFragment. bind looks up each resource id in the given source, casts
 * the found view to the field's declared type and stores it, so every field is non-null once bind
 * returns. unbind sets the same fields back to null. meFragment reads these fields directly, for
 * example in initListeners, so they can only be used between a bind and the following unbind.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

/**
 * Being generic in T lets the same binder serve meFragment or any subclass of it. Fields are
 * written directly on target, and Java only allows that from this class because the fields in
 * meFragment are not private.
 */
public class meFragment$$ViewBinder<T extends meFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // One local is reused for every lookup. Each following pair of lines finds one view by id,
        // then casts and stores it, 33 pairs in all.
        View view;
        view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
        view = finder.findRequiredView(source, R.id.iv_userpic, "field 'mUserImg'");
        target.mUserImg = finder.castView(view, R.id.iv_userpic, "field 'mUserImg'");
        view = finder.findRequiredView(source, R.id.rl_userinfo, "field 'mUserInfo'");
        target.mUserInfo = finder.castView(view, R.id.rl_userinfo, "field 'mUserInfo'");
        view = finder.findRequiredView(source, R.id.ll_userassets, "field 'mMoney'");
        target.mMoney = finder.castView(view, R.id.ll_userassets, "field 'mMoney'");
        view = finder.findRequiredView(source, R.id.rl_mymark, "field 'mMyMark'");
        target.mMyMark = finder.castView(view, R.id.rl_mymark, "field 'mMyMark'");
        view = finder.findRequiredView(source, R.id.rl_down, "field 'mDown'");
        target.mDown = finder.castView(view, R.id.rl_down, "field 'mDown'");
        view = finder.findRequiredView(source, R.id.rl_history, "field 'mHistory'");
        target.mHistory = finder.castView(view, R.id.rl_history, "field 'mHistory'");
        view = finder.findRequiredView(source, R.id.rl_likemovie, "field 'mLikeMovie'");
        target.mLikeMovie = finder.castView(view, R.id.rl_likemovie, "field 'mLikeMovie'");
        view = finder.findRequiredView(source, R.id.rl_likeweimovie, "field 'mLikeWeiMovie'");
        target.mLikeWeiMovie = finder.castView(view, R.id.rl_likeweimovie, "field 'mLikeWeiMovie'");
        view = finder.findRequiredView(source, R.id.rl_gamecenter, "field 'mGameCenter'");
        target.mGameCenter = finder.castView(view, R.id.rl_gamecenter, "field 'mGameCenter'");
        view = finder.findRequiredView(source, R.id.iv_setting, "field 'mSetting'");
        target.mSetting = finder.castView(view, R.id.iv_setting, "field 'mSetting'");
        view = finder.findRequiredView(source, R.id.iv_likemovie, "field 'mIvLikeMovie'");
        target.mIvLikeMovie = finder.castView(view, R.id.iv_likemovie, "field 'mIvLikeMovie'");
        view = finder.findRequiredView(source, R.id.iv_likeweimovie, "field 'mIvLikeWeiMovie'");
        target.mIvLikeWeiMovie = finder.castView(view, R.id.iv_likeweimovie, "field 'mIvLikeWeiMovie'");
        view = finder.findRequiredView(source, R.id.tv_likemoviecount, "field 'mLikeMovieCount'");
        target.mLikeMovieCount = finder.castView(view, R.id.tv_likemoviecount, "field 'mLikeMovieCount'");
        view = finder.findRequiredView(source, R.id.tv_likeweimoviecount, "field 'mLikeWeiMovieCount'");
        target.mLikeWeiMovieCount = finder.castView(view, R.id.tv_likeweimoviecount, "field 'mLikeWeiMovieCount'");
        view = finder.findRequiredView(source, R.id.tv_downNum, "field 'mDownNum'");
        target.mDownNum = finder.castView(view, R.id.tv_downNum, "field 'mDownNum'");
        view = finder.findRequiredView(source, R.id.tv_historynum, "field 'mHistoryNum'");
        target.mHistoryNum = finder.castView(view, R.id.tv_historynum, "field 'mHistoryNum'");
        view = finder.findRequiredView(source, R.id.graph_img, "field 'graph_img'");
        target.graph_img = finder.castView(view, R.id.graph_img, "field 'graph_img'");
        // Field names and ids do not always match. mUserName comes from R.id.tv_graph, mEditInfo
        // from R.id.more_opera and mMoney from R.id.ll_userassets. meFragment.onClick switches on
        // these resource ids, not on field names.
        view = finder.findRequiredView(source, R.id.tv_graph, "field 'mUserName'");
        target.mUserName = finder.castView(view, R.id.tv_graph, "field 'mUserName'");
        view = finder.findRequiredView(source, R.id.iv_sex, "field 'mSex'");
        target.mSex = finder.castView(view, R.id.iv_sex, "field 'mSex'");
        view = finder.findRequiredView(source, R.id.tv_role, "field 'mRole'");
        target.mRole = finder.castView(view, R.id.tv_role, "field 'mRole'");
        view = finder.findRequiredView(source, R.id.tv_watchedcount, "field 'mWatchCount'");
        target.mWatchCount = finder.castView(view, R.id.tv_watchedcount, "field 'mWatchCount'");
        view = finder.findRequiredView(source, R.id.tv_graphmoviecount, "field 'mGraphmovieCount'");
        target.mGraphmovieCount = finder.castView(view, R.id.tv_graphmoviecount, "field 'mGraphmovieCount'");
        view = finder.findRequiredView(source, R.id.tv_goodcount, "field 'mGoodCount'");
        target.mGoodCount = finder.castView(view, R.id.tv_goodcount, "field 'mGoodCount'");
        view = finder.findRequiredView(source, R.id.more_opera, "field 'mEditInfo'");
        target.mEditInfo = finder.castView(view, R.id.more_opera, "field 'mEditInfo'");
        view = finder.findRequiredView(source, R.id.tv_board, "field 'mTvBoard'");
        target.mTvBoard = finder.castView(view, R.id.tv_board, "field 'mTvBoard'");
        view = finder.findRequiredView(source, R.id.rl_board, "field 'mRlBoard'");
        target.mRlBoard = finder.castView(view, R.id.rl_board, "field 'mRlBoard'");
        view = finder.findRequiredView(source, R.id.iv_editboard, "field 'mIvEditBoard'");
        target.mIvEditBoard = finder.castView(view, R.id.iv_editboard, "field 'mIvEditBoard'");
        // The cast to SwipeRefreshLayout must succeed, because initListeners attaches the
        // pull-to-refresh listener to this field.
        view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.swiperefreshlayout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.tv_moneycount, "field 'mMoneyCount'");
        target.mMoneyCount = finder.castView(view, R.id.tv_moneycount, "field 'mMoneyCount'");
        view = finder.findRequiredView(source, R.id.tv_todayget, "field 'mTodayGet'");
        target.mTodayGet = finder.castView(view, R.id.tv_todayget, "field 'mTodayGet'");
        view = finder.findRequiredView(source, R.id.tv_mymarkcount, "field 'mMyMarkCount'");
        target.mMyMarkCount = finder.castView(view, R.id.tv_mymarkcount, "field 'mMyMarkCount'");
        // A new @Bind field added to meFragment needs a matching pair here and a matching null
        // assignment in unbind, or it stays null or keeps a stale view.
        view = finder.findRequiredView(source, R.id.iv_usercenter, "field 'mUserCenter'");
        target.mUserCenter = finder.castView(view, R.id.iv_usercenter, "field 'mUserCenter'");
    }

    /**
     * Clears the 33 fields set by bind, in the same order, so the fragment holds no reference to
     * views of a layout that is gone. Any later access to these fields in meFragment finds null.
     */
    @Override
    public void unbind(T target)
    {
        target.mRoot = null;
        target.mUserImg = null;
        target.mUserInfo = null;
        target.mMoney = null;
        target.mMyMark = null;
        target.mDown = null;
        target.mHistory = null;
        target.mLikeMovie = null;
        target.mLikeWeiMovie = null;
        target.mGameCenter = null;
        target.mSetting = null;
        target.mIvLikeMovie = null;
        target.mIvLikeWeiMovie = null;
        target.mLikeMovieCount = null;
        target.mLikeWeiMovieCount = null;
        target.mDownNum = null;
        target.mHistoryNum = null;
        target.graph_img = null;
        target.mUserName = null;
        target.mSex = null;
        target.mRole = null;
        target.mWatchCount = null;
        target.mGraphmovieCount = null;
        target.mGoodCount = null;
        target.mEditInfo = null;
        target.mTvBoard = null;
        target.mRlBoard = null;
        target.mIvEditBoard = null;
        target.mRefreshLayout = null;
        target.mMoneyCount = null;
        target.mTodayGet = null;
        target.mMyMarkCount = null;
        target.mUserCenter = null;
    }
}
