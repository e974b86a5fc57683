/*
 * Connects the views of a PosterDetailActivity layout to its fields and detaches them again. bind
 * looks up each of the eleven ids as a required view and casts it to its field's type, and the
 * quoted field text is what a failed lookup or cast reports. unbind sets exactly those fields to
 * null, so the activity keeps no view references afterwards.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class PosterDetailActivity$$ViewBinder<T extends PosterDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Views are bound in a fixed order, and each lookup reuses the same local before its cast; a
     * missing id stops binding at that point, leaving later fields unset.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share'");
        target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
        // The movie_pic view is stored in the field poster, so the field name and the id differ
        // here.
        view = finder.findRequiredView(source, R.id.movie_pic, "field 'poster'");
        target.poster = finder.castView(view, R.id.movie_pic, "field 'poster'");
        view = finder.findRequiredView(source, R.id.tv_day, "field 'tv_day'");
        target.tv_day = finder.castView(view, R.id.tv_day, "field 'tv_day'");
        view = finder.findRequiredView(source, R.id.tv_month, "field 'tv_month'");
        target.tv_month = finder.castView(view, R.id.tv_month, "field 'tv_month'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
        target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
        view = finder.findRequiredView(source, R.id.lly_top, "field 'lly_top'");
        target.lly_top = finder.castView(view, R.id.lly_top, "field 'lly_top'");
        view = finder.findRequiredView(source, R.id.lly_bottom, "field 'lly_bottom'");
        target.lly_bottom = finder.castView(view, R.id.lly_bottom, "field 'lly_bottom'");
        view = finder.findRequiredView(source, R.id.lly_set, "field 'lly_set'");
        target.lly_set = finder.castView(view, R.id.lly_set, "field 'lly_set'");
        view = finder.findRequiredView(source, R.id.iv_action, "field 'iv_action'");
        target.iv_action = finder.castView(view, R.id.iv_action, "field 'iv_action'");
    }

    /**
     * Must match bind field for field; any field added to bind needs clearing here too, or the
     * activity keeps holding that view.
     */
    @Override
    public void unbind(T target) {
        target.iv_back = null;
        target.iv_share = null;
        target.poster = null;
        target.tv_day = null;
        target.tv_month = null;
        target.tv_title = null;
        target.tv_name = null;
        target.lly_top = null;
        target.lly_bottom = null;
        target.lly_set = null;
        target.iv_action = null;
    }
}
