/*
 * Binds the four views of the WeiLastActivity layout from source: the pull-to-refresh scroll view,
 * the back and clear controls and the list. unbind nulls the same four fields. Click and refresh
 * listeners are set by the activity itself.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;

public class WeiLastActivity$$ViewBinder<T extends WeiLastActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView assigns the view into the field's declared type, so each id must resolve to a
    // compatible widget or binding fails with the given description.
    view = finder.findRequiredView(source, R.id.pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
    target.mPullRefreshScrollView = finder.castView(view, R.id.pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.btn_clear, "field 'btn_clear'");
    target.btn_clear = finder.castView(view, R.id.btn_clear, "field 'btn_clear'");
    view = finder.findRequiredView(source, R.id.lv_weilast, "field 'lv_weilast'");
    target.lv_weilast = finder.castView(view, R.id.lv_weilast, "field 'lv_weilast'");
  }

  @Override public void unbind(T target) {
    target.mPullRefreshScrollView = null;
    target.iv_back = null;
    target.btn_clear = null;
    target.lv_weilast = null;
  }
}
