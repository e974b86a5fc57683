/*
 * Binds twelve views of MovieReadVerticalActivity's layout into its fields and routes clicks from
 * five other views to the activity's single onClick method. Each click goes through ButterKnife's
 * debouncing listener, which lets only one of several taps in quick succession through, and
 * onClick receives the clicked view so it can tell the sources apart by id. unbind sets the twelve
 * fields to null; the click listeners stay attached to their views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class MovieReadVerticalActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.MovieReadVerticalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails at once if the id is missing from the layout, and castView fails if the
    // view's type does not match the field, so layout and field declarations have to agree.
    view = finder.findRequiredView(source, R.id.mListView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.mListView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.lly_help, "field 'lly_help'");
    target.lly_help = finder.castView(view, R.id.lly_help, "field 'lly_help'");
    view = finder.findRequiredView(source, R.id.rl_contain, "field 'rl_contain'");
    target.rl_contain = finder.castView(view, R.id.rl_contain, "field 'rl_contain'");
    view = finder.findRequiredView(source, R.id.m_seekbar, "field 'mSeekbar'");
    target.mSeekbar = finder.castView(view, R.id.m_seekbar, "field 'mSeekbar'");
    view = finder.findRequiredView(source, R.id.m_rate, "field 'mRate'");
    target.mRate = finder.castView(view, R.id.m_rate, "field 'mRate'");
    view = finder.findRequiredView(source, R.id.lly_top, "field 'lly_top'");
    target.lly_top = finder.castView(view, R.id.lly_top, "field 'lly_top'");
    view = finder.findRequiredView(source, R.id.lly_bottom, "field 'lly_bottom'");
    target.lly_bottom = finder.castView(view, R.id.lly_bottom, "field 'lly_bottom'");
    view = finder.findRequiredView(source, R.id.iv_collection, "field 'iv_collection'");
    target.iv_collection = finder.castView(view, R.id.iv_collection, "field 'iv_collection'");
    view = finder.findRequiredView(source, R.id.iv_status, "field 'iv_status'");
    target.iv_status = finder.castView(view, R.id.iv_status, "field 'iv_status'");
    view = finder.findRequiredView(source, R.id.iv_mode, "field 'iv_mode'");
    target.iv_mode = finder.castView(view, R.id.iv_mode, "field 'iv_mode'");
    view = finder.findRequiredView(source, R.id.help_vp, "field 'help_vp'");
    target.help_vp = finder.castView(view, R.id.help_vp, "field 'help_vp'");
    view = finder.findRequiredView(source, R.id.help_indicator, "field 'help_indicator'");
    target.help_indicator = finder.castView(view, R.id.help_indicator, "field 'help_indicator'");
    // This view is looked up only to attach a listener and is not stored, so unbind has nothing to
    // clear for it or the other four click sources.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // target is final so the anonymous listener can capture it; all five views call the same
        // onClick.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_hs, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_pop, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_mode, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_share, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets to null exactly the fields bind assigned; they stay null until the next bind.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.lly_help = null;
    target.rl_contain = null;
    target.mSeekbar = null;
    target.mRate = null;
    target.lly_top = null;
    target.lly_bottom = null;
    target.iv_collection = null;
    target.iv_status = null;
    target.iv_mode = null;
    target.help_vp = null;
    target.help_indicator = null;
  }
}
