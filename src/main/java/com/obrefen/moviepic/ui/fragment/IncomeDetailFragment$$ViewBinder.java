/*
 * Looks up the list, the "more" text and the empty-list image in the given source by resource id
 * and assigns them to the fragment's fields, then clears those fields again on unbind.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class IncomeDetailFragment$$ViewBinder<T extends IncomeDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws with the quoted field description if the id is absent, so the
    // fragment's layout must contain all three ids.
    target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
    target.mMore = finder.castView((View) finder.findRequiredView(source, R.id.tv_more, "field 'mMore'"), R.id.tv_more, "field 'mMore'");
    target.mNoList = finder.castView((View) finder.findRequiredView(source, R.id.nolist, "field 'mNoList'"), R.id.nolist, "field 'mNoList'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to views that belong to a layout no
    // longer in use.
    target.mListView = null;
    target.mMore = null;
    target.mNoList = null;
  }
}
