/*
 * Links the work screen's layout to its seventeen fields. bind looks up each view by id and
 * assigns it to the target, casting where the field has a specific widget type. No listeners are
 * attached here: the activity adds its own click handlers in code after binding. unbind sets every
 * bound field back to null so the target no longer holds the views.
 */
package com.obrefen.moviepic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.moviepic.R;

public class StudioWorkActivity$$ViewBinder<T extends StudioWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
    // root_view, the two tab containers and the two underline views are declared as plain View, so
    // they are assigned without a cast.
    target.root_view = view;
    view = finder.findRequiredView(source, R.id.pic, "field 'pic'");
    target.pic = finder.castView(view, R.id.pic, "field 'pic'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tv_subtitle'");
    target.tv_subtitle = finder.castView(view, R.id.tv_subtitle, "field 'tv_subtitle'");
    view = finder.findRequiredView(source, R.id.tv_zgxz, "field 'tv_zgxz'");
    target.tv_zgxz = finder.castView(view, R.id.tv_zgxz, "field 'tv_zgxz'");
    view = finder.findRequiredView(source, R.id.tv_tab1, "field 'tv_tab1'");
    target.tv_tab1 = finder.castView(view, R.id.tv_tab1, "field 'tv_tab1'");
    view = finder.findRequiredView(source, R.id.tv_sort, "field 'tv_sort'");
    target.tv_sort = finder.castView(view, R.id.tv_sort, "field 'tv_sort'");
    view = finder.findRequiredView(source, R.id.tv_tab2, "field 'tv_tab2'");
    target.tv_tab2 = finder.castView(view, R.id.tv_tab2, "field 'tv_tab2'");
    view = finder.findRequiredView(source, R.id.tab_1, "field 'tab_1'");
    target.tab_1 = view;
    view = finder.findRequiredView(source, R.id.tab_2, "field 'tab_2'");
    target.tab_2 = view;
    view = finder.findRequiredView(source, R.id.tab_1_underview, "field 'tab_1_underview'");
    target.tab_1_underview = view;
    view = finder.findRequiredView(source, R.id.tab_2_underview, "field 'tab_2_underview'");
    target.tab_2_underview = view;
    view = finder.findRequiredView(source, R.id.iv_add, "field 'iv_add'");
    target.iv_add = finder.castView(view, R.id.iv_add, "field 'iv_add'");
    // The toolbar is bound last. initToolbar in the activity depends on it being set before
    // initViewsAndEvents runs.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.toolbar, "field 'mToolBar'");
  }

  /**
   * After unbind, any access to these fields from a late callback would meet null, so callers
   * check state first (the activity checks isDestory).
   */
  @Override public void unbind(T target) {
    target.root_view = null;
    target.pic = null;
    target.icon = null;
    target.tv_title = null;
    target.tv_subtitle = null;
    target.tv_zgxz = null;
    target.tv_tab1 = null;
    target.tv_sort = null;
    target.tv_tab2 = null;
    target.tab_1 = null;
    target.tab_2 = null;
    target.tab_1_underview = null;
    target.tab_2_underview = null;
    target.iv_add = null;
    target.mToolBar = null;
  }
}
