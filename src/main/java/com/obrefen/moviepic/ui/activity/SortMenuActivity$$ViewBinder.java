/*
 * Binds the three view fields of SortMenuActivity to their layout views through ButterKnife's
 * Finder, and sets them back to null on unbind.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class SortMenuActivity$$ViewBinder<T extends SortMenuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails when its id is missing from source, and castView converts the found
   * view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.lv_menus = finder.castView((View) finder.findRequiredView(source, R.id.lv_menus, "field 'lv_menus'"), R.id.lv_menus, "field 'lv_menus'");
    target.iv_back = finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
    target.btn_ok = finder.castView((View) finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'"), R.id.btn_ok, "field 'btn_ok'");
  }

  @Override public void unbind(T target) {
    target.lv_menus = null;
    target.iv_back = null;
    target.btn_ok = null;
  }
}
