/*
 * Connects each annotated view field of SettingActivity to its view in the layout, and later
 * releases it. bind works through a fixed list of view ids. For each id, the Butter Knife Finder
 * looks it up in source, casts the result to the field's declared type and assigns it straight
 * into the target. unbind sets the same 29 fields back to null. The field names, ids and types
 * here must match the @Bind declarations in SettingActivity exactly, because bind writes those
 * package-visible fields directly.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

/**
 * T is bounded by SettingActivity, so bind and unbind can reach its fields without casts. The same
 * binder also serves any subclass of that activity.
 */
public class SettingActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run before SettingActivity touches any bound field, because initViewsAndEvents uses them
   * without null checks. When an id is missing, findRequiredView fails with an error instead of
   * returning null, and the quoted text names the field so the error points to it. castView fails
   * the same way when the view is not of the field's type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each pair of lines finds a view and at once stores the
    // cast result.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_netstate, "field 'tv_netstate'");
    target.tv_netstate = finder.castView(view, R.id.tv_netstate, "field 'tv_netstate'");
    view = finder.findRequiredView(source, R.id.tv_pop, "field 'tv_pop'");
    target.tv_pop = finder.castView(view, R.id.tv_pop, "field 'tv_pop'");
    view = finder.findRequiredView(source, R.id.tv_push, "field 'tv_push'");
    target.tv_push = finder.castView(view, R.id.tv_push, "field 'tv_push'");
    view = finder.findRequiredView(source, R.id.tv_h_s, "field 'tv_h_s'");
    target.tv_h_s = finder.castView(view, R.id.tv_h_s, "field 'tv_h_s'");
    view = finder.findRequiredView(source, R.id.tv_path, "field 'tv_path'");
    target.tv_path = finder.castView(view, R.id.tv_path, "field 'tv_path'");
    view = finder.findRequiredView(source, R.id.tv_vername, "field 'tv_vername'");
    target.tv_vername = finder.castView(view, R.id.tv_vername, "field 'tv_vername'");
    view = finder.findRequiredView(source, R.id.tv_copyright, "field 'tv_copyright'");
    target.tv_copyright = finder.castView(view, R.id.tv_copyright, "field 'tv_copyright'");
    view = finder.findRequiredView(source, R.id.tb_netstate, "field 'tb_netstate'");
    target.tb_netstate = finder.castView(view, R.id.tb_netstate, "field 'tb_netstate'");
    view = finder.findRequiredView(source, R.id.tb_pop, "field 'tb_pop'");
    target.tb_pop = finder.castView(view, R.id.tb_pop, "field 'tb_pop'");
    view = finder.findRequiredView(source, R.id.tb_push, "field 'tb_push'");
    target.tb_push = finder.castView(view, R.id.tb_push, "field 'tb_push'");
    // From here the description text names the Java field, such as mReadWay, rather than the id,
    // because these field names differ from their ids.
    view = finder.findRequiredView(source, R.id.rg_readway, "field 'mReadWay'");
    target.mReadWay = finder.castView(view, R.id.rg_readway, "field 'mReadWay'");
    view = finder.findRequiredView(source, R.id.rb_heng, "field 'mReadHeng'");
    target.mReadHeng = finder.castView(view, R.id.rb_heng, "field 'mReadHeng'");
    view = finder.findRequiredView(source, R.id.rb_shu, "field 'mReadShu'");
    target.mReadShu = finder.castView(view, R.id.rb_shu, "field 'mReadShu'");
    view = finder.findRequiredView(source, R.id.rb_gun, "field 'mReadGun'");
    target.mReadGun = finder.castView(view, R.id.rb_gun, "field 'mReadGun'");
    view = finder.findRequiredView(source, R.id.lly_sdcard, "field 'lly_sdcard'");
    target.lly_sdcard = finder.castView(view, R.id.lly_sdcard, "field 'lly_sdcard'");
    view = finder.findRequiredView(source, R.id.lly_huancun, "field 'lly_huancun'");
    target.lly_huancun = finder.castView(view, R.id.lly_huancun, "field 'lly_huancun'");
    view = finder.findRequiredView(source, R.id.lly_checkversion, "field 'lly_checkversion'");
    target.lly_checkversion = finder.castView(view, R.id.lly_checkversion, "field 'lly_checkversion'");
    view = finder.findRequiredView(source, R.id.lly_pingfen, "field 'lly_pingfen'");
    target.lly_pingfen = finder.castView(view, R.id.lly_pingfen, "field 'lly_pingfen'");
    view = finder.findRequiredView(source, R.id.lly_help, "field 'lly_help'");
    target.lly_help = finder.castView(view, R.id.lly_help, "field 'lly_help'");
    view = finder.findRequiredView(source, R.id.lly_welcome, "field 'lly_welcome'");
    target.lly_welcome = finder.castView(view, R.id.lly_welcome, "field 'lly_welcome'");
    view = finder.findRequiredView(source, R.id.lly_wwdy, "field 'lly_wwdy'");
    target.lly_wwdy = finder.castView(view, R.id.lly_wwdy, "field 'lly_wwdy'");
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'btn_logout'");
    target.btn_logout = finder.castView(view, R.id.btn_logout, "field 'btn_logout'");
    view = finder.findRequiredView(source, R.id.lly_aboutus, "field 'lly_aboutus'");
    target.lly_aboutus = finder.castView(view, R.id.lly_aboutus, "field 'lly_aboutus'");
    view = finder.findRequiredView(source, R.id.lly_feedback, "field 'lly_feedback'");
    target.lly_feedback = finder.castView(view, R.id.lly_feedback, "field 'lly_feedback'");
    // mBlocked and mBlackListed are the rows whose clicks open MyBlockActivity and
    // MyBlackListActivity in SettingActivity.onClick.
    view = finder.findRequiredView(source, R.id.lly_blocked, "field 'mBlocked'");
    target.mBlocked = finder.castView(view, R.id.lly_blocked, "field 'mBlocked'");
    view = finder.findRequiredView(source, R.id.lly_blacklisted, "field 'mBlackListed'");
    target.mBlackListed = finder.castView(view, R.id.lly_blacklisted, "field 'mBlackListed'");
    view = finder.findRequiredView(source, R.id.tv_nightmode, "field 'mNightMode'");
    target.mNightMode = finder.castView(view, R.id.tv_nightmode, "field 'mNightMode'");
    view = finder.findRequiredView(source, R.id.tb_nightmode, "field 'mTbNightMode'");
    target.mTbNightMode = finder.castView(view, R.id.tb_nightmode, "field 'mTbNightMode'");
  }

  /**
   * Clears every field set in bind, in the same order, so the target keeps no reference to the old
   * views. After this runs, any access to these fields sees null until bind is called again.
   */
  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.tv_netstate = null;
    target.tv_pop = null;
    target.tv_push = null;
    target.tv_h_s = null;
    target.tv_path = null;
    target.tv_vername = null;
    target.tv_copyright = null;
    target.tb_netstate = null;
    target.tb_pop = null;
    target.tb_push = null;
    target.mReadWay = null;
    target.mReadHeng = null;
    target.mReadShu = null;
    target.mReadGun = null;
    target.lly_sdcard = null;
    target.lly_huancun = null;
    target.lly_checkversion = null;
    target.lly_pingfen = null;
    target.lly_help = null;
    target.lly_welcome = null;
    target.lly_wwdy = null;
    target.btn_logout = null;
    target.lly_aboutus = null;
    target.lly_feedback = null;
    target.mBlocked = null;
    target.mBlackListed = null;
    target.mNightMode = null;
    target.mTbNightMode = null;
  }
}
