/*
 * Wires the six view fields of UserMailActivity to their layout views and clears them again. bind
 * looks up each id in source through the ButterKnife finder and casts the view to the field's
 * type; findRequiredView fails, quoting the field description, when an id is missing from the
 * layout. unbind sets the same six fields back to null, so the activity stops holding the views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.R;

public class UserMailActivity$$ViewBinder<T extends UserMailActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
            View view;
            view = finder.findRequiredView(source, R.id.pull_refresh_view, "field 'mPullToRefreshView'");
            target.mPullToRefreshView = finder.castView(view, R.id.pull_refresh_view, "field 'mPullToRefreshView'");

            view = finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'");
            target.lly_empty = finder.castView(view, R.id.lly_empty, "field 'lly_empty'");

            view = finder.findRequiredView(source, R.id.lly_input, "field 'lly_input'");
            target.lly_input = finder.castView(view, R.id.lly_input, "field 'lly_input'");

            view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
            target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");

            // The layout id here is btn_nav_back while the field is iv_back; the description
            // string names the field, and that is what an error for a missing view reports.
            view = finder.findRequiredView(source, R.id.btn_nav_back, "field 'iv_back'");
            target.iv_back = finder.castView(view, R.id.btn_nav_back, "field 'iv_back'");

            view = finder.findRequiredView(source, R.id.iv_action, "field 'iv_action'");
            target.iv_action = finder.castView(view, R.id.iv_action, "field 'iv_action'");
    }

    @Override public void unbind(T target) {
            target.mPullToRefreshView = null;
            target.lly_empty = null;
            target.lly_input = null;
            target.tv_title = null;
            target.iv_back = null;
            target.iv_action = null;
    }
}
