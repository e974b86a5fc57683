/*
 * Connects the views of a UserMessageActivity to its fields and releases them again. bind looks up
 * each view by its resource id in the source, casts it to the field's widget type and assigns it
 * to the target. unbind clears the same six fields. Because the target's fields are written
 * directly, they cannot be private.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.R;

public class UserMessageActivity$$ViewBinder<T extends UserMessageActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each findRequiredView call fails if the id is absent from source; the quoted field
     * description is the label used in that failure. castView does the same if the view has the
     * wrong type. The btn_nav_back view lands in iv_back, so the field name and the id differ
     * there.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mPullToRefreshView = (PullToRefreshListView) finder.castView(
                (View) finder.findRequiredView(source, R.id.pull_refresh_view, "field 'mPullToRefreshView'"), R.id.pull_refresh_view, "field 'mPullToRefreshView'");
        target.lly_empty = (LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'"), R.id.lly_empty, "field 'lly_empty'");
        target.tv_title = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
        target.iv_back = (ImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.btn_nav_back, "field 'iv_back'"), R.id.btn_nav_back, "field 'iv_back'");
        target.iv_action = (ImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.iv_action, "field 'iv_action'"), R.id.iv_action, "field 'iv_action'");
        target.lly_input = (LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.lly_input, "field 'lly_input'"), R.id.lly_input, "field 'lly_input'");
    }

    /**
     * Nulling every bound field lets the views be collected while the activity object itself is
     * still referenced; any later use of these fields must expect null.
     */
    @Override
    public void unbind(T target) {
        target.mPullToRefreshView = null;
        target.lly_empty = null;
        target.tv_title = null;
        target.iv_back = null;
        target.iv_action = null;
        target.lly_input = null;
    }
}
