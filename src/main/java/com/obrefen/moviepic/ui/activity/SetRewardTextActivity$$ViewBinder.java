/*
 * Connects SetRewardTextActivity to its layout, storing the reward text field, the title and the
 * right-hand title in the activity's fields. Clicks on the back arrow go to goBack. The right-hand
 * title gets no listener here; the activity attaches its own. unbind clears the three fields but
 * leaves the back listener in place.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class SetRewardTextActivity$$ViewBinder<T extends SetRewardTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_rewardtext, "field 'mEtRewardText'");
    target.mEtRewardText = finder.castView(view, R.id.et_rewardtext, "field 'mEtRewardText'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_righttitle, "field 'mSubmit'");
    target.mSubmit = finder.castView(view, R.id.tv_righttitle, "field 'mSubmit'");
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEtRewardText = null;
    target.mTitle = null;
    target.mSubmit = null;
  }
}
