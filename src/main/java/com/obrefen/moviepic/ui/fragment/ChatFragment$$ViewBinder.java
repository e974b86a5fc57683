/*
 * Binds ChatFragment's nine view fields to views in its layout by id. bind looks up each view as
 * required and casts it to the field's declared type; unbind sets the same fields back to null.
 * The fragment must not use these fields before bind runs or after unbind runs.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

/**
 * description: 自动生成，不要修改
 * *
 */
public class ChatFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.ChatFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field goes through the same two steps: look up the required view by id, then cast it to
   * the field's type. The quoted field description is passed with both calls so a failed lookup or
   * cast names the field concerned. A reused local holds each found view between the two calls.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_shieldlist, "field 'mShieldList'");
    target.mShieldList = (LinearLayout) finder.castView(view, R.id.ll_shieldlist, "field 'mShieldList'");
    view = finder.findRequiredView(source, R.id.tv_shieldnum, "field 'mShieldNun'");
    target.mShieldNun = (TextView) finder.castView(view, R.id.tv_shieldnum, "field 'mShieldNun'");
    view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swiperefreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.iv_tag, "field 'mTag'");
    target.mTag = (ImageView) finder.castView(view, R.id.iv_tag, "field 'mTag'");
    // The date text view has the id pb_date, not a tv_ id, and the field name mDate follows the
    // Java field rather than the id.
    view = finder.findRequiredView(source, R.id.pb_date, "field 'mDate'");
    target.mDate = (TextView) finder.castView(view, R.id.pb_date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'mRoot'");
    target.mRoot = (LinearLayout) finder.castView(view, R.id.ll_root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.iv_noResult, "field 'mNoResult'");
    target.mNoResult = (ImageView) finder.castView(view, R.id.iv_noResult, "field 'mNoResult'");
    view = finder.findRequiredView(source, R.id.iv_login, "field 'mLogin'");
    target.mLogin = (ImageView) finder.castView(view, R.id.iv_login, "field 'mLogin'");
  }

  /**
   * Clears every field that bind set, so the fragment keeps no reference to its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mShieldList = null;
    target.mShieldNun = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mTag = null;
    target.mDate = null;
    target.mRoot = null;
    target.mNoResult = null;
    target.mLogin = null;
  }
}
