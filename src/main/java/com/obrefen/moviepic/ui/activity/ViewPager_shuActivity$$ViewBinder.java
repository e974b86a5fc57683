/*
 * Binds a ViewPager_shuActivity to its layout in the same way: each required view is found by id,
 * cast to its field's type, and stored on the target, and tappable views forward debounced clicks
 * to the target's onClick. Its set of views differs from the other activity's binder. iv_lr is
 * only stored, while the clickable view for that control is lly_lr. lly_hs and ll_voicestatus
 * accept taps, and et_sendpop is bound without a listener under another field name. unbind clears
 * the fields once the views are no longer needed.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

/**
 * Field writes are direct, so every bound field must be visible from this package on
 * ViewPager_shuActivity.
 */
public class ViewPager_shuActivity$$ViewBinder<T extends ViewPager_shuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Finder and target are final so the anonymous listeners can capture target. Source is searched
   * for each id in the order listed.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup. setOnClickListener below always acts on the view most recently
    // found.
    View view;
    // A missing id throws IllegalStateException naming the field and ends binding at that point,
    // leaving the remaining fields null.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    // The cast target comes from the field type. A view of the wrong class in the layout throws
    // here with a message naming the field.
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.iv_playstatus, "field 'iv_playstatus'");
    target.iv_playstatus = finder.castView(view, R.id.iv_playstatus, "field 'iv_playstatus'");
    view = finder.findRequiredView(source, R.id.pageshow, "field 'tv_pageshow'");
    target.tv_pageshow = finder.castView(view, R.id.pageshow, "field 'tv_pageshow'");
    view = finder.findRequiredView(source, R.id.timeshow, "field 'tv_timeshow'");
    target.tv_timeshow = finder.castView(view, R.id.timeshow, "field 'tv_timeshow'");
    view = finder.findRequiredView(source, R.id.batteryshow, "field 'pb_batteryshow'");
    target.pb_batteryshow = finder.castView(view, R.id.batteryshow, "field 'pb_batteryshow'");
    view = finder.findRequiredView(source, R.id.lly_status_bar, "field 'lly_status_bar'");
    target.lly_status_bar = finder.castView(view, R.id.lly_status_bar, "field 'lly_status_bar'");
    view = finder.findRequiredView(source, R.id.movie_head, "field 'lly_head'");
    target.lly_head = finder.castView(view, R.id.movie_head, "field 'lly_head'");
    view = finder.findRequiredView(source, R.id.movie_name, "field 'tv_moviename'");
    target.tv_moviename = finder.castView(view, R.id.movie_name, "field 'tv_moviename'");
    view = finder.findRequiredView(source, R.id.movie_tag, "field 'tv_movietag'");
    target.tv_movietag = finder.castView(view, R.id.movie_tag, "field 'tv_movietag'");
    view = finder.findRequiredView(source, R.id.tv_numline, "field 'tv_numline'");
    target.tv_numline = finder.castView(view, R.id.tv_numline, "field 'tv_numline'");
    view = finder.findRequiredView(source, R.id.movie_intro, "field 'tv_mmIntro'");
    target.tv_mmIntro = finder.castView(view, R.id.movie_intro, "field 'tv_mmIntro'");
    view = finder.findRequiredView(source, R.id.mMovieIntro, "field 'mMovieIntro'");
    target.mMovieIntro = finder.castView(view, R.id.mMovieIntro, "field 'mMovieIntro'");
    view = finder.findRequiredView(source, R.id.lly_intro, "field 'lly_intro'");
    target.lly_intro = finder.castView(view, R.id.lly_intro, "field 'lly_intro'");
    view = finder.findRequiredView(source, R.id.lly_seekbar, "field 'lly_seekbar'");
    target.lly_seekbar = finder.castView(view, R.id.lly_seekbar, "field 'lly_seekbar'");
    view = finder.findRequiredView(source, R.id.movies_seekbar, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.movies_seekbar, "field 'mSeekBar'");
    view = finder.findRequiredView(source, R.id.mSeekShow, "field 'mSeekShow'");
    target.mSeekShow = finder.castView(view, R.id.mSeekShow, "field 'mSeekShow'");
    view = finder.findRequiredView(source, R.id.mSeekSize, "field 'mSeekSize'");
    target.mSeekSize = finder.castView(view, R.id.mSeekSize, "field 'mSeekSize'");
    // iv_lr gets no listener in this binder; taps for that control come through lly_lr further
    // down.
    view = finder.findRequiredView(source, R.id.iv_lr, "field 'iv_lr'");
    target.iv_lr = finder.castView(view, R.id.iv_lr, "field 'iv_lr'");
    view = finder.findRequiredView(source, R.id.lly_back, "field 'lly_back' and method 'onClick'");
    target.lly_back = finder.castView(view, R.id.lly_back, "field 'lly_back'");
    // DebouncingOnClickListener passes through only the first click until the main thread
    // re-enables it. All such listeners share that state, so a second tap on any bound view in the
    // same moment is dropped.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            // All listeners forward to the one onClick with the tapped view, so onClick must
            // distinguish them from that argument.
            target.onClick(clickedView);
          }
        });
    view = finder.findRequiredView(source, R.id.lly_share, "field 'lly_share' and method 'onClick'");
    target.lly_share = finder.castView(view, R.id.lly_share, "field 'lly_share'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    view = finder.findRequiredView(source, R.id.lly_star, "field 'lly_star' and method 'onClick'");
    target.lly_star = finder.castView(view, R.id.lly_star, "field 'lly_star'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    view = finder.findRequiredView(source, R.id.lly_set, "field 'lly_set' and method 'onClick'");
    target.lly_set = finder.castView(view, R.id.lly_set, "field 'lly_set'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    view = finder.findRequiredView(source, R.id.lly_play, "field 'lly_play' and method 'onClick'");
    target.lly_play = finder.castView(view, R.id.lly_play, "field 'lly_play'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    // lly_lr is the tappable container, while iv_lr above is stored only as a field.
    view = finder.findRequiredView(source, R.id.lly_lr, "field 'lly_lr' and method 'onClick'");
    target.lly_lr = finder.castView(view, R.id.lly_lr, "field 'lly_lr'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    view = finder.findRequiredView(source, R.id.lly_down, "field 'lly_down' and method 'onClick'");
    target.lly_down = finder.castView(view, R.id.lly_down, "field 'lly_down'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    // lly_pop is only stored; no listener is set on it.
    view = finder.findRequiredView(source, R.id.lly_pop, "field 'lly_pop'");
    target.lly_pop = finder.castView(view, R.id.lly_pop, "field 'lly_pop'");
    // lly_hs both fills a field and forwards taps, so its description names both bindings for the
    // error message.
    view = finder.findRequiredView(source, R.id.lly_hs, "field 'lly_hs' and method 'onClick'");
    target.lly_hs = finder.castView(view, R.id.lly_hs, "field 'lly_hs'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    view = finder.findRequiredView(source, R.id.iv_collection, "field 'iv_collection'");
    target.iv_collection = finder.castView(view, R.id.iv_collection, "field 'iv_collection'");
    // The field name differs from the id; the quoted text uses the field name, so errors point at
    // mLlVoiceStatus.
    view = finder.findRequiredView(source, R.id.ll_voicestatus, "field 'mLlVoiceStatus' and method 'onClick'");
    target.mLlVoiceStatus = finder.castView(view, R.id.ll_voicestatus, "field 'mLlVoiceStatus'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    // This view takes no listener of its own here; taps are handled through mLlVoiceStatus.
    view = finder.findRequiredView(source, R.id.iv_voicestatus, "field 'mIvStatus'");
    target.mIvStatus = finder.castView(view, R.id.iv_voicestatus, "field 'mIvStatus'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'mProgressNoti'");
    target.mProgressNoti = finder.castView(view, R.id.tv_progress, "field 'mProgressNoti'");
    // tv_send is stored as mIvSend and forwards taps to onClick.
    view = finder.findRequiredView(source, R.id.tv_send, "field 'mIvSend' and method 'onClick'");
    target.mIvSend = finder.castView(view, R.id.tv_send, "field 'mIvSend'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    // et_sendpop is only stored, so tapping the input does not reach onClick from this binder.
    view = finder.findRequiredView(source, R.id.et_sendpop, "field 'mEtPopContent'");
    target.mEtPopContent = finder.castView(view, R.id.et_sendpop, "field 'mEtPopContent'");
    // lly_left and lly_right have listeners but no field, so the description names only the
    // method.
    view = finder.findRequiredView(source, R.id.lly_left, "method 'onClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    view = finder.findRequiredView(source, R.id.lly_right, "method 'onClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
  }

  /**
   * unbind nulls each field assigned in bind and leaves the click listeners on their views.
   */
  @Override
  public void unbind(T target) {
    // Fields are cleared in bind's order. Any new field bound above needs a line here, and code
    // reading these fields after unbind sees null.
    target.mViewPager = null;
    target.iv_playstatus = null;
    target.tv_pageshow = null;
    target.tv_timeshow = null;
    target.pb_batteryshow = null;
    target.lly_status_bar = null;
    target.lly_head = null;
    target.tv_moviename = null;
    target.tv_movietag = null;
    target.tv_numline = null;
    target.tv_mmIntro = null;
    target.mMovieIntro = null;
    target.lly_intro = null;
    target.lly_seekbar = null;
    target.mSeekBar = null;
    target.mSeekShow = null;
    target.mSeekSize = null;
    target.iv_lr = null;
    target.lly_back = null;
    target.lly_share = null;
    target.lly_star = null;
    target.lly_set = null;
    target.lly_play = null;
    target.lly_lr = null;
    target.lly_down = null;
    target.lly_pop = null;
    target.lly_hs = null;
    target.iv_collection = null;
    target.mLlVoiceStatus = null;
    target.mIvStatus = null;
    target.mProgressNoti = null;
    target.mIvSend = null;
    // mEtPopContent is the last field assigned in bind; the listener-only views have nothing to
    // clear.
    target.mEtPopContent = null;
  }
}
