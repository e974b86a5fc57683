/*
 * Binds the detail screen's views into a WeiDetailActivity and wires their clicks. bind looks up
 * each id in source through the Finder and casts it into the matching target field. For iv_back,
 * iv_share, iv_like, iv_comment and tv_comment it also attaches a debounced listener that passes
 * the clicked view to target.onClick. unbind nulls only the fields that bind assigned, and the
 * listeners stay on the views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;
import com.obrefen.weight.quickreturnscrollview.NotifyingListView;

/**
 * The fields written here are assigned from another class, so in WeiDetailActivity they must be at
 * least package-visible.
 */
public class WeiDetailActivity$$ViewBinder<T extends WeiDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_contain, "field 'rl_contain'");
    target.rl_contain = finder.castView(view, R.id.rl_contain, "field 'rl_contain'");
    // findRequiredView fails if source lacks the id, and the description names both the field and
    // the method that needed it.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // The debouncing listener ignores repeated clicks that arrive in quick succession, so a fast
    // double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'onClick'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_like, "field 'iv_like' and method 'onClick'");
    target.iv_like = finder.castView(view, R.id.iv_like, "field 'iv_like'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_comment, "field 'iv_comment' and method 'onClick'");
    target.iv_comment = finder.castView(view, R.id.iv_comment, "field 'iv_comment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_zannum, "field 'mZanNum'");
    target.mZanNum = finder.castView(view, R.id.tv_zannum, "field 'mZanNum'");
    view = finder.findRequiredView(source, R.id.tv_commentnum, "field 'mCommentNum'");
    target.mCommentNum = finder.castView(view, R.id.tv_commentnum, "field 'mCommentNum'");
    view = finder.findRequiredView(source, R.id.lv_wei, "field 'lv_wei'");
    target.lv_wei = finder.castView(view, R.id.lv_wei, "field 'lv_wei'");
    view = finder.findRequiredView(source, R.id.lly_footer, "field 'lly_footer'");
    target.lly_footer = finder.castView(view, R.id.lly_footer, "field 'lly_footer'");
    view = finder.findRequiredView(source, R.id.lly_first, "field 'lly_first'");
    target.lly_first = finder.castView(view, R.id.lly_first, "field 'lly_first'");
    // tv_comment is looked up only to attach a listener and has no field, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_comment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the fields drops the view references held by target; the listeners from bind remain
   * and still capture target.
   */
  @Override public void unbind(T target) {
    target.rl_contain = null;
    target.iv_back = null;
    target.iv_share = null;
    target.iv_like = null;
    target.iv_comment = null;
    target.mZanNum = null;
    target.mCommentNum = null;
    target.lv_wei = null;
    target.lly_footer = null;
    target.lly_first = null;
  }
}
