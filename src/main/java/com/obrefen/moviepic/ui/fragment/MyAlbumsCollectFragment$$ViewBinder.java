/*
 * Binds the pull-to-refresh grid and the "no collection" image of MyAlbumsCollectFragment to its
 * fields by id. unbind clears both fields again. A missing id or a view of the wrong type makes
 * bind fail.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrefen.moviepic.R;

public class MyAlbumsCollectFragment$$ViewBinder<T extends MyAlbumsCollectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // The grid is bound first, so mRefreshGridView is still set even if the second lookup fails.
    target.mRefreshGridView = finder.castView((View) finder.findRequiredView(source, R.id.refreshgridview, "field 'mRefreshGridView'"), R.id.refreshgridview, "field 'mRefreshGridView'");
    target.mNoCollect = finder.castView((View) finder.findRequiredView(source, R.id.iv_nocollect, "field 'mNoCollect'"), R.id.iv_nocollect, "field 'mNoCollect'");
  }

  @Override
  public void unbind(T target) {
    target.mRefreshGridView = null;
    target.mNoCollect = null;
  }
}
