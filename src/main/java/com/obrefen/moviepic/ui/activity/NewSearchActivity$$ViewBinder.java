/*
 * Looks up each view the search activity needs by id in the given source and stores ten of them in
 * the activity's fields. It attaches debounced click listeners to eight views, and each listener
 * forwards to the activity's single onClick, which dispatches on the view id. bind must run before
 * the activity touches those fields, and unbind later sets the same ten fields back to null.
 */
package com.obrefen.moviepic.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.AutoScrollViewPager;
import com.obrefen.moviepic.ui.widgets.CirclePageIndicator;

public class NewSearchActivity$$ViewBinder<T extends NewSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each findRequiredView fails with the quoted
    // description when the id is absent from the source, so a layout missing any of these ids
    // stops binding at that point.
    View view;
    view = finder.findRequiredView(source, R.id.mRvList, "field 'mRvList'");
    target.mRvList = finder.<RecyclerView>castView(view, R.id.mRvList, "field 'mRvList'");
    view = finder.findRequiredView(source, R.id.rl_ad, "field 'mRlAd'");
    target.mRlAd = finder.<RelativeLayout>castView(view, R.id.rl_ad, "field 'mRlAd'");
    view = finder.findRequiredView(source, R.id.ad_pager, "field 'mViewPager'");
    target.mViewPager = finder.<AutoScrollViewPager>castView(view, R.id.ad_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.<CirclePageIndicator>castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.rv_searchhistory, "field 'mSearchHistory'");
    target.mSearchHistory = finder.<RecyclerView>castView(view, R.id.rv_searchhistory, "field 'mSearchHistory'");
    view = finder.findRequiredView(source, R.id.cl_searchabout, "field 'mSearchAbout'");
    target.mSearchAbout = finder.<CoordinatorLayout>castView(view, R.id.cl_searchabout, "field 'mSearchAbout'");
    // This view is both a stored field and a click source, so the lookup description names both,
    // while the cast description names only the field.
    view = finder.findRequiredView(source, R.id.iv_search, "field 'mSearch' and method 'onClick'");
    target.mSearch = finder.<ImageView>castView(view, R.id.iv_search, "field 'mSearch'");
    // The debouncing listener passes one click through and ignores repeats that arrive in quick
    // succession, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_searchinput, "field 'mEtSearchInput' and method 'onClick'");
    target.mEtSearchInput = finder.<EditText>castView(view, R.id.et_searchinput, "field 'mEtSearchInput'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancelsearch, "field 'mCancelSearch'");
    target.mCancelSearch = finder.<TextView>castView(view, R.id.tv_cancelsearch, "field 'mCancelSearch'");
    view = finder.findRequiredView(source, R.id.iv_sao, "field 'mSao' and method 'onClick'");
    target.mSao = finder.<ImageView>castView(view, R.id.iv_sao, "field 'mSao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on the views are needed only as click sources. Nothing is stored on the activity,
    // and the lookup description names just the method.
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_requestmovie, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hotablum, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_lineplan, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_guesslike, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears exactly the ten fields that bind set. The click listeners stay on the views and still
   * refer to the target.
   */
  @Override
  public void unbind(T target) {
    target.mRvList = null;
    target.mRlAd = null;
    target.mViewPager = null;
    target.mIndicator = null;
    target.mSearchHistory = null;
    target.mSearchAbout = null;
    target.mSearch = null;
    target.mEtSearchInput = null;
    target.mCancelSearch = null;
    target.mSao = null;
  }
}
