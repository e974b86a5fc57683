/*
 * Fills each view field of a MovieAlbumActivity from a source by resource id, and routes clicks on
 * six of those containers to the activity's single onClick. bind must run before the activity
 * touches any of these fields; unbind sets the same 26 fields back to null. Each lookup goes
 * through the finder in two steps: findRequiredView locates the view, and castView converts it to
 * the field's declared type. The quoted text passed with each id names the field, and for the
 * clickable views also the method, so a failing lookup can say which binding broke.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

/**
 * The type bound T lets bind and unbind assign the activity's package-private fields directly.
 */
public class MovieAlbumActivity$$ViewBinder<T extends MovieAlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Holds each clickable view between its lookup and its listener setup, so the field and the
    // listener refer to the same instance.
    View view;
    // A required lookup fails with an exception naming the field when the id is absent from the
    // source, instead of leaving the field null.
    target.mStickyView = finder.castView(finder.findRequiredView(source, R.id.sticky, "field 'mStickyView'"), R.id.sticky, "field 'mStickyView'");
    target.mPlaceholderView = finder.castView(finder.findRequiredView(source, R.id.lly_holder, "field 'mPlaceholderView'"), R.id.lly_holder, "field 'mPlaceholderView'");
    target.mObservableScrollView = finder.castView(finder.findRequiredView(source, R.id.scroll_view, "field 'mObservableScrollView'"), R.id.scroll_view, "field 'mObservableScrollView'");
    target.tv_name = finder.castView(finder.findRequiredView(source, R.id.movie_name, "field 'tv_name'"), R.id.movie_name, "field 'tv_name'");
    target.tv_tag = finder.castView(finder.findRequiredView(source, R.id.movie_tag, "field 'tv_tag'"), R.id.movie_tag, "field 'tv_tag'");
    target.tv_played = finder.castView(finder.findRequiredView(source, R.id.tv_played, "field 'tv_played'"), R.id.tv_played, "field 'tv_played'");
    target.tv_like = finder.castView(finder.findRequiredView(source, R.id.tv_like, "field 'tv_like'"), R.id.tv_like, "field 'tv_like'");
    target.tv_sc = finder.castView(finder.findRequiredView(source, R.id.tv_sc, "field 'tv_sc'"), R.id.tv_sc, "field 'tv_sc'");
    target.tv_subtitle = finder.castView(finder.findRequiredView(source, R.id.tv_subtitle, "field 'tv_subtitle'"), R.id.tv_subtitle, "field 'tv_subtitle'");
    target.tv_graph = finder.castView(finder.findRequiredView(source, R.id.tv_graph, "field 'tv_graph'"), R.id.tv_graph, "field 'tv_graph'");
    target.tv_editor_note = finder.castView(finder.findRequiredView(source, R.id.tv_editor_note, "field 'tv_editor_note'"), R.id.tv_editor_note, "field 'tv_editor_note'");
    target.tv_intro = finder.castView(finder.findRequiredView(source, R.id.tv_intro, "field 'tv_intro'"), R.id.tv_intro, "field 'tv_intro'");
    target.tv_size = finder.castView(finder.findRequiredView(source, R.id.tv_size, "field 'tv_size'"), R.id.tv_size, "field 'tv_size'");
    // The description names both the field and onClick, because this single lookup serves the
    // field assignment and the click wiring below.
    view = finder.findRequiredView(source, R.id.lly_loadmore, "field 'lly_loadmore' and method 'onClick'");
    target.lly_loadmore = finder.castView(view, R.id.lly_loadmore, "field 'lly_loadmore'");
    // The debouncing listener suppresses rapid repeat clicks and forwards an accepted one to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable containers end up in the same target.onClick, which tells them apart
        // with getId.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_back, "field 'lly_back' and method 'onClick'");
    target.lly_back = finder.castView(view, R.id.lly_back, "field 'lly_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_comments, "field 'lly_comments' and method 'onClick'");
    target.lly_comments = finder.castView(view, R.id.lly_comments, "field 'lly_comments'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_sc, "field 'lly_sc' and method 'onClick'");
    target.lly_sc = finder.castView(view, R.id.lly_sc, "field 'lly_sc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_share, "field 'lly_share' and method 'onClick'");
    target.lly_share = finder.castView(view, R.id.lly_share, "field 'lly_share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lly_down, "field 'lly_down' and method 'onClick'");
    target.lly_down = finder.castView(view, R.id.lly_down, "field 'lly_down'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // lly_gmaker is bound here as a field only, with no click listener.
    target.lly_gmaker = finder.castView(finder.findRequiredView(source, R.id.lly_gmaker, "field 'lly_gmaker'"), R.id.lly_gmaker, "field 'lly_gmaker'");
    target.iv_bpic = finder.castView(finder.findRequiredView(source, R.id.iv_bpic, "field 'iv_bpic'"), R.id.iv_bpic, "field 'iv_bpic'");
    target.graph_img = finder.castView(finder.findRequiredView(source, R.id.graph_img, "field 'graph_img'"), R.id.graph_img, "field 'graph_img'");
    target.iv_sex = finder.castView(finder.findRequiredView(source, R.id.iv_sex, "field 'iv_sex'"), R.id.iv_sex, "field 'iv_sex'");
    target.iv_talk = finder.castView(finder.findRequiredView(source, R.id.iv_talk, "field 'iv_talk'"), R.id.iv_talk, "field 'iv_talk'");
    target.iv_sc = finder.castView(finder.findRequiredView(source, R.id.iv_sc, "field 'iv_sc'"), R.id.iv_sc, "field 'iv_sc'");
    // The field named mListView is bound to the mv_gridview id.
    target.mListView = finder.castView(finder.findRequiredView(source, R.id.mv_gridview, "field 'mListView'"), R.id.mv_gridview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the target's references to the views, so it holds none after
    // unbind until bind runs again.
    target.mStickyView = null;
    target.mPlaceholderView = null;
    target.mObservableScrollView = null;
    target.tv_name = null;
    target.tv_tag = null;
    target.tv_played = null;
    target.tv_like = null;
    target.tv_sc = null;
    target.tv_subtitle = null;
    target.tv_graph = null;
    target.tv_editor_note = null;
    target.tv_intro = null;
    target.tv_size = null;
    target.lly_loadmore = null;
    target.lly_back = null;
    target.lly_comments = null;
    target.lly_sc = null;
    target.lly_share = null;
    target.lly_down = null;
    target.lly_gmaker = null;
    target.iv_bpic = null;
    target.graph_img = null;
    target.iv_sex = null;
    target.iv_talk = null;
    target.iv_sc = null;
    target.mListView = null;
  }
}
