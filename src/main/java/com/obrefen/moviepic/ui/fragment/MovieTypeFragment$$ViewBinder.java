package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MovieTypeFragment$$ViewBinder<T extends MovieTypeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id, so every bound id must exist in
    // fragment_type.
    view = finder.findRequiredView(source, R.id.lly_root, "field 'lly_root'");
    target.lly_root = finder.castView(view, R.id.lly_root, "field 'lly_root'");
    view = finder.findRequiredView(source, R.id.lly_menu, "field 'lly_menu'");
    target.lly_menu = finder.castView(view, R.id.lly_menu, "field 'lly_menu'");
    view = finder.findRequiredView(source, R.id.lly_header, "field 'lly_header'");
    target.lly_header = finder.castView(view, R.id.lly_header, "field 'lly_header'");
    view = finder.findRequiredView(source, R.id.radioGroup1, "field 'rg_1'");
    target.rg_1 = finder.castView(view, R.id.radioGroup1, "field 'rg_1'");
    view = finder.findRequiredView(source, R.id.radioGroup2, "field 'rg_2'");
    target.rg_2 = finder.castView(view, R.id.radioGroup2, "field 'rg_2'");
    view = finder.findRequiredView(source, R.id.radioGroup3, "field 'rg_3'");
    target.rg_3 = finder.castView(view, R.id.radioGroup3, "field 'rg_3'");
    view = finder.findRequiredView(source, R.id.radioGroup4, "field 'rg_4'");
    target.rg_4 = finder.castView(view, R.id.radioGroup4, "field 'rg_4'");
    view = finder.findRequiredView(source, R.id.radioGroup5, "field 'rg_5'");
    target.rg_5 = finder.castView(view, R.id.radioGroup5, "field 'rg_5'");
    view = finder.findRequiredView(source, R.id.radioGroup6, "field 'rg_6'");
    target.rg_6 = finder.castView(view, R.id.radioGroup6, "field 'rg_6'");
    view = finder.findRequiredView(source, R.id.pull_refresh_grid, "field 'mPullRefreshGridView'");
    target.mPullRefreshGridView = finder.castView(view, R.id.pull_refresh_grid, "field 'mPullRefreshGridView'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
    target.tv_info = finder.castView(view, R.id.tv_info, "field 'tv_info'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'mSearch'");
    target.mSearch = finder.castView(view, R.id.iv_search, "field 'mSearch'");
  }

  /**
   * Clears every bound view field. Callbacks that run after this, such as finishRefresh, must
   * check for null.
   */
  @Override public void unbind(T target) {
    target.lly_root = null;
    target.lly_menu = null;
    target.lly_header = null;
    target.rg_1 = null;
    target.rg_2 = null;
    target.rg_3 = null;
    target.rg_4 = null;
    target.rg_5 = null;
    target.rg_6 = null;
    target.mPullRefreshGridView = null;
    target.tv_info = null;
    target.mSearch = null;
  }
}
