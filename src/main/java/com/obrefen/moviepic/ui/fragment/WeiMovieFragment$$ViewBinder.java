/*
 * Wires a WeiMovieFragment's annotated view fields to the views in its inflated layout: bind looks
 * up each required view by id and casts it to the field's type, and unbind sets the same three
 * fields back to null so the fragment stops holding those views.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrClassicFrameLayout;

public class WeiMovieFragment$$ViewBinder<T extends WeiMovieFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // Each lookup passes a description of the target field, so a missing required view can be
        // reported by field name; the lookup-then-cast pair repeats once per field.
        view = finder.findRequiredView(source, R.id.rv_poplist, "field 'mRvWeiMovie'");
        target.mRvWeiMovie = finder.castView(view, R.id.rv_poplist, "field 'mRvWeiMovie'");
        view = finder.findRequiredView(source, R.id.iv_add, "field 'mAdd'");
        target.mAdd = finder.castView(view, R.id.iv_add, "field 'mAdd'");
        view = finder.findRequiredView(source, R.id.refreshlayout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.refreshlayout, "field 'mRefreshLayout'");
    }

    @Override
    public void unbind(T target) {

        target.mRvWeiMovie = null;
        target.mAdd = null;
        target.mRefreshLayout = null;
    }
}
