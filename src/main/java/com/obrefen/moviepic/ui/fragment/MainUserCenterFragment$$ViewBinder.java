/*
 * Connects each view field of MainUserCenterFragment to the view with its id in the inflated
 * layout, and clears all of them again on unbind, so those fields hold views only between the two
 * calls.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import com.obrefen.moviepic.R;

public class MainUserCenterFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.MainUserCenterFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Uses ButterKnife's Finder to find each id in source, then casts the view to the field's type.
   * A missing view or a view of the wrong type fails with the quoted field name, so all eleven ids
   * must exist in the layout.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_editboard, "field 'mIvEditBoard'");
    target.mIvEditBoard = finder.castView(view, R.id.iv_editboard, "field 'mIvEditBoard'");
    // The tv_graph id holds the user name, which mUserName displays.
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
    // graph_img receives a CircleImageView, so the view with this id must be of that type or the
    // cast fails.
    view = finder.findRequiredView(source, R.id.graph_img, "field 'graph_img'");
    target.graph_img = finder.castView(view, R.id.graph_img, "field 'graph_img'");
    view = finder.findRequiredView(source, R.id.more_opera, "field 'mOpera'");
    target.mOpera = finder.castView(view, R.id.more_opera, "field 'mOpera'");
    view = finder.findRequiredView(source, R.id.tv_board, "field 'mTvBoard'");
    target.mTvBoard = finder.castView(view, R.id.tv_board, "field 'mTvBoard'");
    view = finder.findRequiredView(source, R.id.rl_board, "field 'mRlBoard'");
    target.mRlBoard = finder.castView(view, R.id.rl_board, "field 'mRlBoard'");
  }

  /**
   * Nulls the same eleven fields that bind set. Code that runs after this must not touch them.
   */
  @Override public void unbind(T target) {
    target.mIvEditBoard = null;
    target.mUserName = null;
    target.mSex = null;
    target.mRole = null;
    target.mWatchCount = null;
    target.mGraphmovieCount = null;
    target.mGoodCount = null;
    target.graph_img = null;
    target.mOpera = null;
    target.mTvBoard = null;
    target.mRlBoard = null;
  }
}
