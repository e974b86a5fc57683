/*
 * Connects the views of DownManageActivity to its fields through ButterKnife. bind looks each id
 * up in the given source and writes the cast view straight into the matching field of the target.
 * unbind clears those same fields. Because this class assigns the fields directly, each one it
 * names must exist in the activity and be visible to it.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class DownManageActivity$$ViewBinder<T extends DownManageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each of the fourteen ids, findRequiredView fails with the quoted field description if the
   * id is absent from the source, so a layout missing any of these views stops binding at that
   * field. castView then converts the found view to the field's declared type, such as ListView
   * for lv_down or CheckBox for ck_all.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.lv_down, "field 'lv_down'");
    target.lv_down = finder.castView(view, R.id.lv_down, "field 'lv_down'");
    view = finder.findRequiredView(source, R.id.btn_import, "field 'btn_import'");
    target.btn_import = finder.castView(view, R.id.btn_import, "field 'btn_import'");
    view = finder.findRequiredView(source, R.id.btn_edit, "field 'btn_edit'");
    target.btn_edit = finder.castView(view, R.id.btn_edit, "field 'btn_edit'");
    view = finder.findRequiredView(source, R.id.btn_del, "field 'btn_del'");
    target.btn_del = finder.castView(view, R.id.btn_del, "field 'btn_del'");
    view = finder.findRequiredView(source, R.id.tv_sdcard, "field 'tv_sdcard'");
    target.tv_sdcard = finder.castView(view, R.id.tv_sdcard, "field 'tv_sdcard'");
    view = finder.findRequiredView(source, R.id.tv_delcount, "field 'tv_delcount'");
    target.tv_delcount = finder.castView(view, R.id.tv_delcount, "field 'tv_delcount'");
    view = finder.findRequiredView(source, R.id.tv_downing, "field 'tv_downing'");
    target.tv_downing = finder.castView(view, R.id.tv_downing, "field 'tv_downing'");
    view = finder.findRequiredView(source, R.id.ck_all, "field 'ck_all'");
    target.ck_all = finder.castView(view, R.id.ck_all, "field 'ck_all'");
    view = finder.findRequiredView(source, R.id.lly_update, "field 'lly_update'");
    target.lly_update = finder.castView(view, R.id.lly_update, "field 'lly_update'");
    view = finder.findRequiredView(source, R.id.tv_update, "field 'tv_update'");
    target.tv_update = finder.castView(view, R.id.tv_update, "field 'tv_update'");
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'");
    target.lly_empty = finder.castView(view, R.id.lly_empty, "field 'lly_empty'");
    view = finder.findRequiredView(source, R.id.lly_edit, "field 'lly_edit'");
    target.lly_edit = finder.castView(view, R.id.lly_edit, "field 'lly_edit'");
    view = finder.findRequiredView(source, R.id.lly_downing, "field 'lly_downing'");
    target.lly_downing = finder.castView(view, R.id.lly_downing, "field 'lly_downing'");
  }

  /**
   * Sets the same fourteen fields back to null so the activity no longer holds its views; code
   * that reads them afterwards, such as the checks on lly_empty and tv_downing in the activity,
   * sees null.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.lv_down = null;
    target.btn_import = null;
    target.btn_edit = null;
    target.btn_del = null;
    target.tv_sdcard = null;
    target.tv_delcount = null;
    target.tv_downing = null;
    target.ck_all = null;
    target.lly_update = null;
    target.tv_update = null;
    target.lly_empty = null;
    target.lly_edit = null;
    target.lly_downing = null;
  }
}
