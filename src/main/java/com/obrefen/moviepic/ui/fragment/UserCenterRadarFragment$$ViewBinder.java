/*
 * Looks up the four views that UserCenterRadarFragment uses by resource ID and assigns them to its
 * package-private fields, then clears those fields again on unbind.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class UserCenterRadarFragment$$ViewBinder<T extends UserCenterRadarFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the ID is missing from the
    // layout, and castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_sames, "field 'mSameInfo'");
    target.mSameInfo = finder.castView(view, R.id.tv_sames, "field 'mSameInfo'");
    view = finder.findRequiredView(source, R.id.ll_spideInfo, "field 'mSpideInfo'");
    target.mSpideInfo = finder.castView(view, R.id.ll_spideInfo, "field 'mSpideInfo'");
    view = finder.findRequiredView(source, R.id.mMySpideView, "field 'mMySpideView'");
    target.mMySpideView = finder.castView(view, R.id.mMySpideView, "field 'mMySpideView'");
    view = finder.findRequiredView(source, R.id.mOtherSpideView, "field 'mOtherSpideView'");
    target.mOtherSpideView = finder.castView(view, R.id.mOtherSpideView, "field 'mOtherSpideView'");
  }

  /**
   * After unbind these fields are null, which is why the fragment's draw methods check the radar
   * views for null before using them.
   */
  @Override public void unbind(T target) {
    target.mSameInfo = null;
    target.mSpideInfo = null;
    target.mMySpideView = null;
    target.mOtherSpideView = null;
  }
}
