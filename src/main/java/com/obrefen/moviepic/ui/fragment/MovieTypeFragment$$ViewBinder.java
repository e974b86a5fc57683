/*
 * Connects each view field of a MovieTypeFragment to the view with the matching layout id, and
 * releases them again, following ButterKnife's ViewBinder contract. bind looks up every id in the
 * given source with findRequiredView, casts the view to the field's type with castView and stores
 * it on the target. unbind sets the same twelve fields back to null.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MovieTypeFragment$$ViewBinder<T extends MovieTypeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is required: findRequiredView fails with the quoted field description when source
   * lacks that id, so a layout missing any of these views stops binding at that point. The
   * description strings name the target field, which differs from the id for the six radio groups,
   * the grid and the search icon.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lly_root, "field 'lly_root'");
    target.lly_root = finder.castView(view, R.id.lly_root, "field 'lly_root'");
    view = finder.findRequiredView(source, R.id.lly_menu, "field 'lly_menu'");
    target.lly_menu = finder.castView(view, R.id.lly_menu, "field 'lly_menu'");
    view = finder.findRequiredView(source, R.id.lly_header, "field 'lly_header'");
    target.lly_header = finder.castView(view, R.id.lly_header, "field 'lly_header'");
    // radioGroup1 to radioGroup6 map in order to rg_sort, rg_tag, rg_zone, rg_showtime, rg_tv and
    // rg_level.
    view = finder.findRequiredView(source, R.id.radioGroup1, "field 'rg_sort'");
    target.rg_sort = finder.castView(view, R.id.radioGroup1, "field 'rg_sort'");
    view = finder.findRequiredView(source, R.id.radioGroup2, "field 'rg_tag'");
    target.rg_tag = finder.castView(view, R.id.radioGroup2, "field 'rg_tag'");
    view = finder.findRequiredView(source, R.id.radioGroup3, "field 'rg_zone'");
    target.rg_zone = finder.castView(view, R.id.radioGroup3, "field 'rg_zone'");
    view = finder.findRequiredView(source, R.id.radioGroup4, "field 'rg_showtime'");
    target.rg_showtime = finder.castView(view, R.id.radioGroup4, "field 'rg_showtime'");
    view = finder.findRequiredView(source, R.id.radioGroup5, "field 'rg_tv'");
    target.rg_tv = finder.castView(view, R.id.radioGroup5, "field 'rg_tv'");
    view = finder.findRequiredView(source, R.id.radioGroup6, "field 'rg_level'");
    target.rg_level = finder.castView(view, R.id.radioGroup6, "field 'rg_level'");
    view = finder.findRequiredView(source, R.id.pull_refresh_grid, "field 'mPullRefreshGridView'");
    target.mPullRefreshGridView = finder.castView(view, R.id.pull_refresh_grid, "field 'mPullRefreshGridView'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
    target.tv_info = finder.castView(view, R.id.tv_info, "field 'tv_info'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'mSearch'");
    target.mSearch = finder.castView(view, R.id.iv_search, "field 'mSearch'");
  }

  /**
   * Clears every field that bind set, so the fragment no longer holds its views after unbinding
   * and reads of them yield null.
   */
  @Override public void unbind(T target) {
    target.lly_root = null;
    target.lly_menu = null;
    target.lly_header = null;
    target.rg_sort = null;
    target.rg_tag = null;
    target.rg_zone = null;
    target.rg_showtime = null;
    target.rg_tv = null;
    target.rg_level = null;
    target.mPullRefreshGridView = null;
    target.tv_info = null;
    target.mSearch = null;
  }
}
