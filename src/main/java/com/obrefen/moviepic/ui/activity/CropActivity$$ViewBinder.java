/*
 * Binds CropActivity's back and OK text views and its ClipImageView (layout id src_pic) on bind,
 * and nulls them on unbind. Each lookup uses findRequiredView, so a layout missing any of the
 * three ids fails during bind instead of leaving a null field.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.ClipImageView;

public class CropActivity$$ViewBinder<T extends CropActivity> implements ButterKnife.ViewBinder<T> {
    public CropActivity$$ViewBinder() {
    }

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.btn_back = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.btn_back, "field \'btn_back\'"), R.id.btn_back, "field \'btn_back\'");
        target.btn_ok = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.btn_ok, "field \'btn_ok\'"), R.id.btn_ok, "field \'btn_ok\'");
        target.cImageView = (ClipImageView)finder.castView((View)finder.findRequiredView(source, R.id.src_pic, "field \'cImageView\'"), R.id.src_pic, "field \'cImageView\'");
    }

    @Override
    public void unbind(T target) {
        target.btn_back = null;
        target.btn_ok = null;
        target.cImageView = null;
    }
}
