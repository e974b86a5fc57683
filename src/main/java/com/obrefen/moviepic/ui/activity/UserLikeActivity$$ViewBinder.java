/*
 * Binds the user-likes screen's views to the activity's fields and releases them. bind looks up
 * each id in source through the finder and casts it to the field's type. unbind nulls the same
 * five fields so the activity no longer holds the views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;

public class UserLikeActivity$$ViewBinder<T extends UserLikeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout without any of these ids fails here, and the quoted
   * field name is used in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gd_like, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gd_like, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.btn_nav_back, "field 'mBtn_Back'");
    target.mBtn_Back = finder.castView(view, R.id.btn_nav_back, "field 'mBtn_Back'");
    view = finder.findRequiredView(source, R.id.lly_qiupian, "field 'lly_qiupian'");
    target.lly_qiupian = finder.castView(view, R.id.lly_qiupian, "field 'lly_qiupian'");
    view = finder.findRequiredView(source, R.id.main_pull_refresh_view, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = finder.castView(view, R.id.main_pull_refresh_view, "field 'mPullToRefreshView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
  }

  /**
   * Clears exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mBtn_Back = null;
    target.lly_qiupian = null;
    target.mPullToRefreshView = null;
    target.mTitle = null;
  }
}
