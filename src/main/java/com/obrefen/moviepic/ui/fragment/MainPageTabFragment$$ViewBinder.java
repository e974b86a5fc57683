/*
 * Binds the view pager and bottom navigation view of a MainPageTabFragment from source by resource
 * id, casting each into its field. unbind clears both fields to null.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class MainPageTabFragment$$ViewBinder<T extends MainPageTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mainpage_viewpager, "field 'mViewpager'");
    target.mViewpager = finder.castView(view, R.id.mainpage_viewpager, "field 'mViewpager'");
    view = finder.findRequiredView(source, R.id.menu_tab, "field 'mTab'");
    target.mTab = finder.castView(view, R.id.menu_tab, "field 'mTab'");
  }

  @Override
  public void unbind(T target) {
    target.mViewpager = null;
    target.mTab = null;
  }
}
