/*
 * Wires HistoryActivity's five annotated view fields (back icon, edit and delete-all buttons,
 * empty-state layout and history grid) to the views that carry the same IDs. Each lookup goes
 * through findRequiredView, which stops binding with the quoted field description when a view is
 * missing, and castView gives it the field's type. unbind sets every field back to null so the
 * activity no longer references its views.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

public class HistoryActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.HistoryActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view = finder.findRequiredView(source, R.id.btn_delall, "field 'btn_delall'");
        target.btn_delall = finder.castView(view, R.id.btn_delall, "field 'btn_delall'");
        view = finder.findRequiredView(source, R.id.btn_edit, "field 'btn_edit'");
        target.btn_edit = finder.castView(view, R.id.btn_edit, "field 'btn_edit'");
        view = finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'");
        target.lly_empty = finder.castView(view, R.id.lly_empty, "field 'lly_empty'");
        view = finder.findRequiredView(source, R.id.history_gd, "field 'history_gd'");
        target.history_gd = finder.castView(view, R.id.history_gd, "field 'history_gd'");
    }

    @Override
    public void unbind(T target) {

        target.iv_back = null;
        target.btn_delall = null;
        target.btn_edit = null;
        target.lly_empty = null;
        target.history_gd = null;
    }
}
