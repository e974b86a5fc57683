/*
 * Connects RightSearchActivity's layout views to its fields and its click handler. bind looks up
 * each required view id in source through the finder and casts it into the matching field. For
 * each clickable id it installs a debouncing listener that forwards the click to target.onClick,
 * which then branches on the view id. unbind nulls the nine view fields so the activity drops its
 * view references, but it leaves the click listeners on the views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class RightSearchActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.RightSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A single reused local view carries each lookup. The last argument of every findRequiredView
   * call is the description put in the error when the id is absent, so a layout missing any of
   * these ids fails here at bind time and not at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_tags, "field 'mDataLv'");
    target.mDataLv = finder.castView(view, R.id.lv_tags, "field 'mDataLv'");
    view = finder.findRequiredView(source, R.id.lly_contain, "field 'lly_contain'");
    target.lly_contain = finder.castView(view, R.id.lly_contain, "field 'lly_contain'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.root_view = finder.castView(view, R.id.root_view, "field 'root_view'");
    // iv_search, et_searchinput and iv_sao are both stored in a field and made clickable, so the
    // same found view gets the cast and the listener.
    view = finder.findRequiredView(source, R.id.iv_search, "field 'mSearch' and method 'onClick'");
    target.mSearch = finder.castView(view, R.id.iv_search, "field 'mSearch'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_searchinput, "field 'mEtSearchInput' and method 'onClick'");
    target.mEtSearchInput = finder.castView(view, R.id.et_searchinput, "field 'mEtSearchInput'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_searchhistory, "field 'mSearchHistory'");
    target.mSearchHistory = finder.castView(view, R.id.rv_searchhistory, "field 'mSearchHistory'");
    view = finder.findRequiredView(source, R.id.ll_searchabout, "field 'mSearchAbout'");
    target.mSearchAbout = finder.castView(view, R.id.ll_searchabout, "field 'mSearchAbout'");
    view = finder.findRequiredView(source, R.id.tv_cancelsearch, "field 'mCancelSearch'");
    target.mCancelSearch = finder.castView(view, R.id.tv_cancelsearch, "field 'mCancelSearch'");
    view = finder.findRequiredView(source, R.id.iv_sao, "field 'mSao' and method 'onClick'");
    target.mSao = finder.castView(view, R.id.iv_sao, "field 'mSao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The five ids from here on are only clickable and have no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.iv_nav_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_topic, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_qiupian, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_randomsee, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_recommended, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only fields are cleared; target must not touch these views after unbind until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mDataLv = null;
    target.lly_contain = null;
    target.root_view = null;
    target.mSearch = null;
    target.mEtSearchInput = null;
    target.mSearchHistory = null;
    target.mSearchAbout = null;
    target.mCancelSearch = null;
    target.mSao = null;
  }
}
