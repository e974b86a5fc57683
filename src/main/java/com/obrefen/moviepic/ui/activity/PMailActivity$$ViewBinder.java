/*
 * Connects PMailActivity to its layout. bind finds seven views by id and assigns them to the
 * matching activity fields, and unbind sets all seven back to null. No click handler is attached
 * here; the activity registers its own listener on these views after binding. Each
 * findRequiredView call fails when its id is absent, so the inflated layout must contain all
 * seven.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import com.obrefen.moviepic.R;

public class PMailActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.PMailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.lly_pb, "field 'lly_pb'");
    target.lly_pb = finder.castView(view, R.id.lly_pb, "field 'lly_pb'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.pb_title, "field 'pb_title'");
    target.pb_title = finder.castView(view, R.id.pb_title, "field 'pb_title'");
    view = finder.findRequiredView(source, R.id.pb_subtitle, "field 'pb_subtitle'");
    target.pb_subtitle = finder.castView(view, R.id.pb_subtitle, "field 'pb_subtitle'");
    view = finder.findRequiredView(source, R.id.pb_date, "field 'pb_date'");
    target.pb_date = finder.castView(view, R.id.pb_date, "field 'pb_date'");
    // btn_nav_back is bound under the field name iv_back, so the activity reaches the back button
    // through that field.
    view = finder.findRequiredView(source, R.id.btn_nav_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.btn_nav_back, "field 'iv_back'");
  }

  @Override public void unbind(T target) {
    target.mPullToRefreshView = null;
    target.lly_pb = null;
    target.tv_title = null;
    target.pb_title = null;
    target.pb_subtitle = null;
    target.pb_date = null;
    target.iv_back = null;
  }
}
