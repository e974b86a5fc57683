/*
 * Connects the views of a PopListActivity layout to its fields: bind looks up each view by id as a
 * required view and casts it to the field's type, and unbind sets those same fields back to null.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class PopListActivity$$ViewBinder<T extends PopListActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each id is looked up as required, and the quoted field text is what a failed lookup or cast
     * reports, so binding stops at the first missing view.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.refreshlayout, "field 'mRefresh'");
        target.mRefresh = finder.castView(view, R.id.refreshlayout, "field 'mRefresh'");
        view = finder.findRequiredView(source, R.id.rv_poplist, "field 'mRvList'");
        target.mRvList = finder.castView(view, R.id.rv_poplist, "field 'mRvList'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolBar'");
        target.mToolBar = finder.castView(view, R.id.toolbar, "field 'mToolBar'");
        view = finder.findRequiredView(source, R.id.tv_toolbartitle, "field 'mToolBarTitle'");
        target.mToolBarTitle = finder.castView(view, R.id.tv_toolbartitle, "field 'mToolBarTitle'");
        view = finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'");
        target.lly_empty = finder.castView(view, R.id.lly_empty, "field 'lly_empty'");
    }

    /**
     * Clears exactly the fields bind set, so the activity keeps no view references after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.mRefresh = null;
        target.mRvList = null;
        target.mToolBar = null;
        target.mToolBarTitle = null;
        target.lly_empty = null;
    }
}
