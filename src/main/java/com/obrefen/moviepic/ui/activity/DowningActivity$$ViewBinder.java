/*
 * Looks up each view that DowningActivity marks with @Bind in the given source and assigns it to
 * the matching field, then clears those fields again on unbind. ButterKnife calls bind once the
 * layout is set, so the activity's view fields are usable only between bind and unbind.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class DowningActivity$$ViewBinder<T extends DowningActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is absent from the
    // layout, and castView converts the view to the field's declared type, reporting the same
    // field on a type mismatch.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.lv_down, "field 'lv_down'");
    target.lv_down = finder.castView(view, R.id.lv_down, "field 'lv_down'");
    view = finder.findRequiredView(source, R.id.tv_path, "field 'tv_path'");
    target.tv_path = finder.castView(view, R.id.tv_path, "field 'tv_path'");
    view = finder.findRequiredView(source, R.id.tv_pause, "field 'tv_pause'");
    target.tv_pause = finder.castView(view, R.id.tv_pause, "field 'tv_pause'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'tv_start'");
    target.tv_start = finder.castView(view, R.id.tv_start, "field 'tv_start'");
    view = finder.findRequiredView(source, R.id.tv_alldel, "field 'tv_alldel'");
    target.tv_alldel = finder.castView(view, R.id.tv_alldel, "field 'tv_alldel'");
    view = finder.findRequiredView(source, R.id.lly_bottom, "field 'lly_bottom'");
    target.lly_bottom = finder.castView(view, R.id.lly_bottom, "field 'lly_bottom'");
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'");
    target.lly_empty = finder.castView(view, R.id.lly_empty, "field 'lly_empty'");
  }

  /**
   * Nulls each of the eight references bind assigned, so the target stops holding its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.lv_down = null;
    target.tv_path = null;
    target.tv_pause = null;
    target.tv_start = null;
    target.tv_alldel = null;
    target.lly_bottom = null;
    target.lly_empty = null;
  }
}
