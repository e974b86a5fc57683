/*
 * Looks up the required tv_ver view in the given source, casts it and stores it on the splash
 * activity; unbind clears that field again.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ver, "field 'tv_ver'");
    target.tv_ver = finder.castView(view, R.id.tv_ver, "field 'tv_ver'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the field lets the view be collected once the activity is unbound.
    target.tv_ver = null;
  }
}
