/*
 * Connects an UnFiniWeiActivity's grid, back icon, delete toggle and new-item layout fields to
 * views found by id, and clears them in unbind. Each lookup goes through findRequiredView, so
 * binding fails if the layout lacks any of the four ids.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class UnFiniWeiActivity$$ViewBinder<T extends UnFiniWeiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_unfinish, "field 'gv_unfinish'");
    target.gv_unfinish = finder.castView(view, R.id.gv_unfinish, "field 'gv_unfinish'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.btn_del, "field 'btn_del'");
    target.btn_del = finder.castView(view, R.id.btn_del, "field 'btn_del'");
    view = finder.findRequiredView(source, R.id.lly_new, "field 'lly_new'");
    target.lly_new = finder.castView(view, R.id.lly_new, "field 'lly_new'");
  }

  /**
   * Only the field references are cleared; listeners the activity set on those views stay attached
   * to the views themselves.
   */
  @Override public void unbind(T target) {
    target.gv_unfinish = null;
    target.iv_back = null;
    target.btn_del = null;
    target.lly_new = null;
  }
}
