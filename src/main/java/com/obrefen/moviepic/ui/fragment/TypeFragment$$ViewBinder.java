/*
 * Binds the layout's lly_contain view into the fragment's field of the same name, failing if it is
 * absent, and clears the field again in unbind.
 */
package com.obrefen.moviepic.ui.fragment;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class TypeFragment$$ViewBinder<T extends TypeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.lly_contain = finder.castView(finder.findRequiredView(source, R.id.lly_contain, "field 'lly_contain'"), R.id.lly_contain, "field 'lly_contain'");
  }

  @Override public void unbind(T target) {
    target.lly_contain = null;
  }
}
