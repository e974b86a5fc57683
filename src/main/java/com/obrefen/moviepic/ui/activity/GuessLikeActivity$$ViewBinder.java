/*
 * Connects GuessLikeActivity's three annotated view fields to the views with matching IDs in its
 * layout, and later clears them. bind needs the content view to exist already. findRequiredView
 * fails with the quoted field description when an ID is absent, castView converts the view to the
 * field's type, and unbind nulls each field so the activity stops holding its views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class GuessLikeActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.GuessLikeActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
        target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    }

    @Override
    public void unbind(T target) {

        target.iv_back = null;
        target.tv_title = null;
        target.mPullRefreshListView = null;
    }
}
