/*
 * Looks up the four views of the label screen in source and casts them into WeiLabelActivity's
 * fields, then nulls them again in unbind. No listeners are attached here, because the activity
 * registers its own clicks after binding.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.TagLinearLayout;

public class WeiLabelActivity$$ViewBinder<T extends WeiLabelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.iv_ok, "field 'iv_ok'");
    target.iv_ok = finder.castView(view, R.id.iv_ok, "field 'iv_ok'");
    view = finder.findRequiredView(source, R.id.et_tags, "field 'et_tags'");
    target.et_tags = finder.castView(view, R.id.et_tags, "field 'et_tags'");
    // The view is cast to the field's type, TagLinearLayout, so the layout must use that widget
    // for this id.
    view = finder.findRequiredView(source, R.id.pop_box, "field 'pop_box'");
    target.pop_box = finder.castView(view, R.id.pop_box, "field 'pop_box'");
  }

  @Override public void unbind(T target) {
    target.iv_back = null;
    target.iv_ok = null;
    target.et_tags = null;
    target.pop_box = null;
  }
}
