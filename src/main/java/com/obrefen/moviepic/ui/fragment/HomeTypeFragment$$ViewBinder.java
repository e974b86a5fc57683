/*
 * Binds the eight views of the category-list layout into a HomeTypeFragment by resource id, and
 * unbind nulls all eight. Seven of the views are cast to their field types.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.flowlayout.TagFlowLayout;

public class HomeTypeFragment$$ViewBinder<T extends com.obrefen.moviepic.ui.fragment.HomeTypeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so an id absent from source fails at once, and the message names
    // the field.
    view = finder.findRequiredView(source, R.id.pull_refresh_grid, "field 'mPullRefreshGridView'");
    target.mPullRefreshGridView = finder.castView(view, R.id.pull_refresh_grid, "field 'mPullRefreshGridView'");
    view = finder.findRequiredView(source, R.id.hs_1, "field 'mHs_1'");
    target.mHs_1 = finder.castView(view, R.id.hs_1, "field 'mHs_1'");
    view = finder.findRequiredView(source, R.id.rg_1, "field 'mRg_1'");
    target.mRg_1 = finder.castView(view, R.id.rg_1, "field 'mRg_1'");
    view = finder.findRequiredView(source, R.id.id_flowlayout, "field 'mFlowLayout'");
    target.mFlowLayout = finder.castView(view, R.id.id_flowlayout, "field 'mFlowLayout'");
    view = finder.findRequiredView(source, R.id.lly_category, "field 'lly_category'");
    target.lly_category = finder.castView(view, R.id.lly_category, "field 'lly_category'");
    view = finder.findRequiredView(source, R.id.lly_close, "field 'lly_close'");
    target.lly_close = finder.castView(view, R.id.lly_close, "field 'lly_close'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'iv_more'");
    target.iv_more = finder.castView(view, R.id.iv_more, "field 'iv_more'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'iv_empty'");
    // iv_empty is declared as a plain View, so the found view is stored without castView.
    target.iv_empty = view;
  }

  /**
   * Nulling the fields releases every bound view, so none of them is held after the layout is
   * gone.
   */
  @Override public void unbind(T target) {
    target.mPullRefreshGridView = null;
    target.mHs_1 = null;
    target.mRg_1 = null;
    target.mFlowLayout = null;
    target.lly_category = null;
    target.lly_close = null;
    target.iv_more = null;
    target.iv_empty = null;
  }
}
