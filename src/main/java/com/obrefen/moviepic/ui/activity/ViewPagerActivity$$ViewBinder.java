/*
 * Connects a ViewPagerActivity to the views of its layout. bind looks up each view by resource id
 * through the Finder, casts it to the type of the matching field on the target, and stores it
 * there. For views that accept taps, bind also attaches a debounced listener that forwards the tap
 * to the target's single onClick method. unbind later clears the same fields, so bind must run
 * only after the layout exists in source. Because the fields are written directly, they cannot be
 * private on the activity.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

/**
 * The bound type may be any subclass of ViewPagerActivity, since every write goes through fields
 * declared on ViewPagerActivity and reached from this package.
 */
public class ViewPagerActivity$$ViewBinder<T extends ViewPagerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Source is the object the views are searched in, and finder decides how to search it. Finder
   * and target are final because the anonymous listeners below capture target.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. After each lookup it holds the view just found, which
    // is the object the following setOnClickListener call attaches to.
    View view;
    // findRequiredView throws IllegalStateException when source has no view with this id, and the
    // quoted text names the field in that message. Lookups run in order, so a missing view stops
    // binding partway: earlier fields stay set and later ones stay null.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    // castView converts the found view to the field's declared type, which is inferred from the
    // assignment. A layout view of a different class fails here with an exception naming the
    // field, rather than failing later where the field is used.
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.pageshow, "field 'tv_pageshow'");
    target.tv_pageshow = finder.castView(view, R.id.pageshow, "field 'tv_pageshow'");
    view = finder.findRequiredView(source, R.id.timeshow, "field 'tv_timeshow'");
    target.tv_timeshow = finder.castView(view, R.id.timeshow, "field 'tv_timeshow'");
    view = finder.findRequiredView(source, R.id.batteryshow, "field 'pb_batteryshow'");
    target.pb_batteryshow = finder.castView(view, R.id.batteryshow, "field 'pb_batteryshow'");
    view = finder.findRequiredView(source, R.id.lly_status_bar, "field 'lly_status_bar'");
    target.lly_status_bar = finder.castView(view, R.id.lly_status_bar, "field 'lly_status_bar'");
    view = finder.findRequiredView(source, R.id.iv_collection, "field 'iv_collection'");
    target.iv_collection = finder.castView(view, R.id.iv_collection, "field 'iv_collection'");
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
    view = finder.findRequiredView(source, R.id.iv_playstatus, "field 'iv_playstatus'");
    target.iv_playstatus = finder.castView(view, R.id.iv_playstatus, "field 'iv_playstatus'");
    // The description names both the field and the method because this one view serves both, so a
    // missing id reports both bindings at once.
    view = finder.findRequiredView(source, R.id.lly_back, "field 'lly_back' and method 'onClick'");
    target.lly_back = finder.castView(view, R.id.lly_back, "field 'lly_back'");
    // The listener goes on the same view object that was just stored in lly_back.
    // DebouncingOnClickListener ignores clicks until the main thread re-enables it after a click.
    // That flag is shared by all such listeners, so two quick taps on different views here yield
    // only one onClick.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            // Every tappable view routes to the same target.onClick and passes the tapped view.
            // onClick therefore has to tell the sources apart from the view it receives.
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
    // The text input et_sendpop also gets a listener, so tapping the input field itself reaches
    // onClick too.
    view = finder.findRequiredView(source, R.id.et_sendpop, "field 'mSendPop' and method 'onClick'");
    target.mSendPop = finder.castView(view, R.id.et_sendpop, "field 'mSendPop'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    view = finder.findRequiredView(source, R.id.tv_send, "field 'mSend' and method 'onClick'");
    target.mSend = finder.castView(view, R.id.tv_send, "field 'mSend'");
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
    // Here the clickable view is iv_lr itself, an image view rather than a container.
    view = finder.findRequiredView(source, R.id.iv_lr, "field 'iv_lr' and method 'onClick'");
    target.iv_lr = finder.castView(view, R.id.iv_lr, "field 'iv_lr'");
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
    // lly_pop is stored as a field only, so taps on it reach no listener from this binder.
    view = finder.findRequiredView(source, R.id.lly_pop, "field 'lly_pop'");
    target.lly_pop = finder.castView(view, R.id.lly_pop, "field 'lly_pop'");
    view = finder.findRequiredView(source, R.id.iv_mode, "field 'iv_mode' and method 'onClick'");
    target.iv_mode = finder.castView(view, R.id.iv_mode, "field 'iv_mode'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    // rl_pop, like lly_pop above, is bound without a listener.
    view = finder.findRequiredView(source, R.id.rl_pop, "field 'rl_pop'");
    target.rl_pop = finder.castView(view, R.id.rl_pop, "field 'rl_pop'");
    view = finder.findRequiredView(source, R.id.lly_voice, "field 'mVoicePlay' and method 'onClick'");
    target.mVoicePlay = finder.castView(view, R.id.lly_voice, "field 'mVoicePlay'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    view = finder.findRequiredView(source, R.id.iv_voicestatus, "field 'mVoiceStatus'");
    target.mVoiceStatus = finder.castView(view, R.id.iv_voicestatus, "field 'mVoiceStatus'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'mProgressNoti'");
    target.mProgressNoti = finder.castView(view, R.id.tv_progress, "field 'mProgressNoti'");
    // lly_left and lly_right get listeners but no field. Their description names only the method,
    // and unbind has nothing to clear for them.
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
   * unbind nulls every field that bind assigned, so the target stops holding views once its layout
   * is gone. It removes no click listeners; those set in bind remain on the views.
   */
  @Override
  public void unbind(T target) {
    // After unbind, any code on the target that reads these fields gets null. A field added to
    // bind needs a matching line here, or it keeps its view.
    target.mViewPager = null;
    target.tv_pageshow = null;
    target.tv_timeshow = null;
    target.pb_batteryshow = null;
    target.lly_status_bar = null;
    target.iv_collection = null;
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
    target.iv_playstatus = null;
    target.lly_back = null;
    target.lly_share = null;
    target.lly_star = null;
    target.lly_set = null;
    target.mSendPop = null;
    target.mSend = null;
    target.lly_play = null;
    target.iv_lr = null;
    target.lly_down = null;
    target.lly_pop = null;
    target.iv_mode = null;
    target.rl_pop = null;
    target.mVoicePlay = null;
    target.mVoiceStatus = null;
    // mProgressNoti is the last field assigned in bind; the two listener-only views have no entry
    // here.
    target.mProgressNoti = null;
  }
}
