/*
 * Looks up each widget of the PianChFragment layout by resource id and assigns it to the matching
 * field of the fragment, then clears those fields again. bind must run before the fragment touches
 * any of the fields, and unbind sets every one of them back to null.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrClassicFrameLayout;

public class PianChFragment$$ViewBinder<T extends PianChFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView and then cast to the field's type with castView.
   * A missing id or a view of the wrong type fails here, with the quoted field name in the error
   * text, rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
    target.tv_info = finder.castView(view, R.id.tv_info, "field 'tv_info'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'iv_add'");
    target.iv_add = finder.castView(view, R.id.iv_add, "field 'iv_add'");
    // The pull-to-refresh frame and the list inside it are separate ids, so both must exist in the
    // layout.
    view = finder.findRequiredView(source, R.id.test_list_view_frame, "field 'ptrClassicFrameLayout'");
    target.ptrClassicFrameLayout = finder.castView(view, R.id.test_list_view_frame, "field 'ptrClassicFrameLayout'");
    view = finder.findRequiredView(source, R.id.test_list_view, "field 'mDataLv'");
    target.mDataLv = finder.castView(view, R.id.test_list_view, "field 'mDataLv'");
  }

  /**
   * Nulls the same nine fields that bind sets, so the fragment holds no views after teardown.
   */
  @Override public void unbind(T target) {
    target.lly_root = null;
    target.lly_menu = null;
    target.lly_header = null;
    target.rg_1 = null;
    target.rg_2 = null;
    target.tv_info = null;
    target.iv_add = null;
    target.ptrClassicFrameLayout = null;
    target.mDataLv = null;
  }
}
