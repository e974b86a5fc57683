/*
 * Connects a NotiFragment's view fields to the views of its inflated layout through the
 * ButterKnife binding contract. bind looks up each view by resource id inside source, casts it to
 * the field's type and stores it on the fragment, while unbind sets the same fields back to null.
 * Every field bound in bind must be cleared in unbind, and bind can only succeed once a layout
 * holding all these ids exists under source.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CircleImageView;

/**
 * Generic over T so subclasses of NotiFragment can reuse this binder; because it assigns the
 * fields directly, they must not be private in NotiFragment.
 */
public class NotiFragment$$ViewBinder<T extends NotiFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {

        // Every line follows the same pattern: find the view by id, then castView checks it
        // against the target field's declared type, so changing a field's type without matching
        // the layout element makes binding fail at that line.
        target.mBeReward = finder.castView((View)finder.findRequiredView(source,R.id.ll_bereward, "field 'mBeReward'"),R.id.ll_bereward, "field 'mBeReward'");
        target.mLike = finder.castView((View)finder.findRequiredView(source,R.id.ll_like, "field 'mLike'"),R.id.ll_like, "field 'mLike'");
        target.mFriends = finder.castView((View)finder.findRequiredView(source,R.id.ll_friends, "field 'mFriends'"),R.id.ll_friends, "field 'mFriends'");
        target.mBoard = finder.castView((View)finder.findRequiredView(source,R.id.ll_board, "field 'mBoard'"),R.id.ll_board, "field 'mBoard'");
        target.mTodayTask = finder.castView((View)finder.findRequiredView(source,R.id.ll_todaytask, "field 'mTodayTask'"),R.id.ll_todaytask, "field 'mTodayTask'");
        target.mRefreshLayout = finder.castView((View)finder.findRequiredView(source,R.id.refreshlayout, "field 'mRefreshLayout'"),R.id.refreshlayout, "field 'mRefreshLayout'");
        target.mRewardCiecle = finder.castView((View)finder.findRequiredView(source,R.id.iv_rewardredcircle, "field 'mRewardCiecle'"),R.id.iv_rewardredcircle, "field 'mRewardCiecle'");
        target.mLikeCiecle = finder.castView((View)finder.findRequiredView(source,R.id.iv_likeredcircle, "field 'mLikeCiecle'"),R.id.iv_likeredcircle, "field 'mLikeCiecle'");
        target.mFriendsCiecle = finder.castView((View)finder.findRequiredView(source,R.id.iv_friendsredcircle, "field 'mFriendsCiecle'"),R.id.iv_friendsredcircle, "field 'mFriendsCiecle'");
        target.mCommentsCiecle = finder.castView((View)finder.findRequiredView(source,R.id.iv_commentsredcircle, "field 'mCommentsCiecle'"),R.id.iv_commentsredcircle, "field 'mCommentsCiecle'");

        // This group binds one service entry through generic ids; if source contains more than one
        // view with one of these ids, the view search returns whichever match it reaches first.
        target.mService = finder.castView((View)finder.findRequiredView(source,R.id.ll_service, "field 'mService'"),R.id.ll_service, "field 'mService'");
        target.mServiceImg = finder.castView((View)finder.findRequiredView(source,R.id.user_img, "field 'mServiceImg'"),R.id.user_img, "field 'mServiceImg'");
        target.mServiceName = finder.castView((View)finder.findRequiredView(source,R.id.tv_username, "field 'mServiceName'"),R.id.tv_username, "field 'mServiceName'");
        target.mServiceShowTime = finder.castView((View)finder.findRequiredView(source,R.id.tv_showtime, "field 'mServiceShowTime'"),R.id.tv_showtime, "field 'mServiceShowTime'");
        target.mServiceContent = finder.castView((View)finder.findRequiredView(source,R.id.tv_maincomment, "field 'mServiceContent'"),R.id.tv_maincomment, "field 'mServiceContent'");
        target.mServiceCircle = finder.castView((View)finder.findRequiredView(source,R.id.iv_redcircle, "field 'mServiceCircle'"),R.id.iv_redcircle, "field 'mServiceCircle'");

        // The latest-message entry is bound the same way, using its own ids.
        target.mMoreMess = finder.castView((View)finder.findRequiredView(source,R.id.ll_latestmess, "field 'mMoreMess'"),R.id.ll_latestmess, "field 'mMoreMess'");
        target.mMessIcon = finder.castView((View)finder.findRequiredView(source,R.id.iv_messicon, "field 'mMessIcon'"),R.id.iv_messicon, "field 'mMessIcon'");
        target.mMessName = finder.castView((View)finder.findRequiredView(source,R.id.tv_messname, "field 'mMessName'"),R.id.tv_messname, "field 'mMessName'");
        target.mMessTime = finder.castView((View)finder.findRequiredView(source,R.id.tv_messtime, "field 'mMessTime'"),R.id.tv_messtime, "field 'mMessTime'");
        target.mMessContent = finder.castView((View)finder.findRequiredView(source,R.id.tv_messcontent, "field 'mMessContent'"),R.id.tv_messcontent, "field 'mMessContent'");
        target.mMessCircle = finder.castView((View)finder.findRequiredView(source,R.id.iv_messcircle, "field 'mMessCircle'"),R.id.iv_messcircle, "field 'mMessCircle'");

        // Any new field added to the fragment needs a binding here and a matching clear at the end
        // of unbind.
        target.mLogin = finder.castView((View)finder.findRequiredView(source,R.id.iv_login, "field 'mLogin'"),R.id.iv_login, "field 'mLogin'");
    }

    @Override
    public void unbind(T target) {
        target.mBeReward = null;
        target.mLike = null;
        target.mFriends = null;
        target.mBoard = null;
        target.mTodayTask = null;
        target.mRefreshLayout = null;
        target.mRewardCiecle = null;
        target.mLikeCiecle = null;
        target.mFriendsCiecle = null;
        target.mCommentsCiecle = null;

        target.mService = null;
        target.mServiceImg = null;
        target.mServiceName = null;
        target.mServiceShowTime = null;
        target.mServiceContent = null;
        target.mServiceCircle = null;

        target.mMoreMess = null;
        target.mMessIcon = null;
        target.mMessName = null;
        target.mMessTime = null;
        target.mMessContent = null;
        target.mMessCircle = null;

        // This list has to match bind: any field left out keeps its old view referenced after
        // unbind.
        target.mLogin = null;
    }
}
