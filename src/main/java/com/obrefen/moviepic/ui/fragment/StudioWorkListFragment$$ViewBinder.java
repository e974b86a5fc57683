/*
 * Sets the fragment's recyclerview field to the layout view with id recyclerview when bind runs,
 * failing if that view is missing, and sets the field back to null in unbind.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class StudioWorkListFragment$$ViewBinder<T extends StudioWorkListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerview = null;
  }
}
