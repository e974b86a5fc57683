/*
 * Attaches a MyAttentionActivity's views after its layout is set. bind looks up each id in source
 * through the finder, casts the view to the field's type and stores it on the target. It also
 * gives the back icon a debounced click listener that calls goBack. unbind nulls only the seven
 * view fields.
 */
package com.obrefen.moviepic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrClassicFrameLayout;

public class MyAttentionActivity$$ViewBinder<T extends MyAttentionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: a required lookup, whose description string names the field in
    // the error ButterKnife raises if the id is missing, then a checked cast to the field's type.
    view = finder.findRequiredView(source, R.id.refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = (PtrClassicFrameLayout) finder.castView(view, R.id.refreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rv_myattention, "field 'mRvMyAttention'");
    target.mRvMyAttention = (RecyclerView) finder.castView(view, R.id.rv_myattention, "field 'mRvMyAttention'");
    view = finder.findRequiredView(source, R.id.iv_noresult, "field 'mNoResult'");
    target.mNoResult = (ImageView) finder.castView(view, R.id.iv_noresult, "field 'mNoResult'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'");
    target.tv_right = (TextView) finder.castView(view, R.id.tv_right, "field 'tv_right'");
    view = finder.findRequiredView(source, R.id.iv_changedata, "field 'mIvChangeData'");
    target.mIvChangeData = (ImageView) finder.castView(view, R.id.iv_changedata, "field 'mIvChangeData'");
    view = finder.findRequiredView(source, R.id.ll_changedata, "field 'mChangeData'");
    target.mChangeData = (LinearLayout) finder.castView(view, R.id.ll_changedata, "field 'mChangeData'");
    // The back icon is looked up only to attach its listener. No field keeps it, so unbind has
    // nothing to clear for it and leaves the listener on the view.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mRvMyAttention = null;
    target.mNoResult = null;
    target.tv_title = null;
    target.tv_right = null;
    target.mIvChangeData = null;
    target.mChangeData = null;
  }
}
