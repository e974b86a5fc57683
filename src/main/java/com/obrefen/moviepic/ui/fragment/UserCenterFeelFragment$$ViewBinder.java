/*
 * Binds tv_user_feeling to mUserFeeling, requiring that view to be present, and nulls the field in
 * unbind so the fragment no longer references it.
 */
package com.obrefen.moviepic.ui.fragment;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class UserCenterFeelFragment$$ViewBinder<T extends UserCenterFeelFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mUserFeeling = finder.castView(finder.findRequiredView(source, R.id.tv_user_feeling, "field 'mUserFeeling'"), R.id.tv_user_feeling, "field 'mUserFeeling'");
  }

  @Override public void unbind(T target) {
    target.mUserFeeling = null;
  }
}
