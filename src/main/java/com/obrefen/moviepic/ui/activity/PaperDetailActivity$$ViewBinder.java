/*
 * Binds the article screen's views onto its fields. bind looks up each required view by resource
 * ID in the given source, casts it to the field's declared type and stores it on the target, and
 * unbind clears those same nine fields back to null. The quoted field name passed with each lookup
 * is the description the finder uses when it reports a problem with that view.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.weight.quickreturnscrollview.NotifyingWebView;

/**
 * 编译期间由注解处理器生成的视图绑定代码
 */
public class PaperDetailActivity$$ViewBinder<T extends PaperDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds one view, then casts it. Three IDs map to differently named fields:
   * tv_zannum to mZanNum, tv_commentnum to mCommentNum and tv_comment to mComment.
   * findRequiredView is ButterKnife's required lookup, so a layout lacking one of these IDs fails
   * here rather than leaving a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_paper, "field 'wv_paper'");
    target.wv_paper = finder.castView(view, R.id.wv_paper, "field 'wv_paper'");
    view = finder.findRequiredView(source, R.id.lly_footer, "field 'lly_footer'");
    target.lly_footer = finder.castView(view, R.id.lly_footer, "field 'lly_footer'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.iv_like, "field 'iv_like'");
    target.iv_like = finder.castView(view, R.id.iv_like, "field 'iv_like'");
    view = finder.findRequiredView(source, R.id.iv_comment, "field 'iv_comment'");
    target.iv_comment = finder.castView(view, R.id.iv_comment, "field 'iv_comment'");
    view = finder.findRequiredView(source, R.id.tv_zannum, "field 'mZanNum'");
    target.mZanNum = finder.castView(view, R.id.tv_zannum, "field 'mZanNum'");
    view = finder.findRequiredView(source, R.id.tv_commentnum, "field 'mCommentNum'");
    target.mCommentNum = finder.castView(view, R.id.tv_commentnum, "field 'mCommentNum'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'mComment'");
    target.mComment = finder.castView(view, R.id.tv_comment, "field 'mComment'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
  }

  /**
   * Nulls exactly the fields set in bind so the target stops holding view references; a field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.wv_paper = null;
    target.lly_footer = null;
    target.iv_back = null;
    target.iv_like = null;
    target.iv_comment = null;
    target.mZanNum = null;
    target.mCommentNum = null;
    target.mComment = null;
    target.iv_share = null;
  }
}
