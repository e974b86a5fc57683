/*
 * Binds the ranking fragment's eight view fields to their layout views when the layout is created,
 * and releases them again. The binding library calls bind after inflation with a finder and the
 * root source, and calls unbind when the views are torn down. Both methods cover the same eight
 * fields, so a field added to the fragment needs a line in each.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.AutoScrollViewPager;
import com.obrefen.moviepic.ui.widgets.CirclePageIndicator;
import com.obrefen.moviepic.ui.widgets.flowlayout.TagFlowLayout;

public class RankingMovieFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.RankingMovieFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field goes through the same two steps: look up a required view by its id in source, then
   * cast it to the field's type. The description string passed with each id names the field, so a
   * missing view or a wrong type points straight at the fragment field involved.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mViewPager = (AutoScrollViewPager) finder.castView((View) finder.findRequiredView(source, R.id.ad_pager, "field 'mViewPager'"), R.id.ad_pager, "field 'mViewPager'");
    target.mIndicator = (CirclePageIndicator) finder.castView((View) finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'"), R.id.indicator, "field 'mIndicator'");
    target.mTag = (TagFlowLayout) finder.castView((View) finder.findRequiredView(source, R.id.tag_type, "field 'mTag'"), R.id.tag_type, "field 'mTag'");
    target.mRvList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_list, "field 'mRvList'"), R.id.rv_list, "field 'mRvList'");
    target.mRefreshRule = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_refreshrule, "field 'mRefreshRule'"), R.id.tv_refreshrule, "field 'mRefreshRule'");
    target.mRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_layout, "field 'mRefreshLayout'"), R.id.swipe_layout, "field 'mRefreshLayout'");
    target.mAppbar = (AppBarLayout) finder.castView((View) finder.findRequiredView(source, R.id.appbarlayout, "field 'mAppbar'"), R.id.appbarlayout, "field 'mAppbar'");
    target.mAd = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_ad, "field 'mAd'"), R.id.rl_ad, "field 'mAd'");
  }

  /**
   * Sets every bound field back to null so the fragment holds no references to views that have
   * been destroyed. Any fragment code that runs after this must not touch these fields.
   */
  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.mIndicator = null;
    target.mTag = null;
    target.mRvList = null;
    target.mRefreshRule = null;
    target.mRefreshLayout = null;
    target.mAppbar = null;
    target.mAd = null;
  }
}
