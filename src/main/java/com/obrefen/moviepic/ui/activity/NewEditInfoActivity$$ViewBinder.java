/*
 * Connects the layout's views to the fields of the edit-info activity and later releases them.
 * bind looks up each of the fourteen views by resource id in the given source, casts it to the
 * field's declared type and stores it on the target. unbind sets the same fields back to null.
 * bind must run before the activity touches any of these fields, and after unbind they stay null
 * until bind runs again.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.moviepic.R;

/**
 * The bound on T lets one binder serve NewEditInfoActivity or any subclass of it, since it only
 * writes fields that NewEditInfoActivity declares.
 */
public class NewEditInfoActivity$$ViewBinder<T extends NewEditInfoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required: if an id is absent from source, findRequiredView fails with an
     * error that quotes the field description string, so all fourteen views must exist in the
     * layout. castView then converts the plain View to the field's type, for example R.id.tv_name
     * into a TextView.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.btn_edit_back = finder.castView((View) finder.findRequiredView(source, R.id.btn_edit_back, "field 'btn_edit_back'"), R.id.btn_edit_back, "field 'btn_edit_back'");
        target.lly_touxiang = finder.castView((View) finder.findRequiredView(source, R.id.lly_touxiang, "field 'lly_touxiang'"), R.id.lly_touxiang, "field 'lly_touxiang'");
        target.lly_sex = finder.castView((View) finder.findRequiredView(source, R.id.lly_sex, "field 'lly_sex'"), R.id.lly_sex, "field 'lly_sex'");
        target.lly_background = finder.castView((View) finder.findRequiredView(source, R.id.lly_background, "field 'lly_background'"), R.id.lly_background, "field 'lly_background'");
        target.lly_name = finder.castView((View) finder.findRequiredView(source, R.id.lly_name, "field 'lly_name'"), R.id.lly_name, "field 'lly_name'");
        target.lly_qianming = finder.castView((View) finder.findRequiredView(source, R.id.lly_qianming, "field 'lly_qianming'"), R.id.lly_qianming, "field 'lly_qianming'");
        target.lly_email = finder.castView((View) finder.findRequiredView(source, R.id.lly_email, "field 'lly_email'"), R.id.lly_email, "field 'lly_email'");
        target.iv_touxiang = finder.castView((View) finder.findRequiredView(source, R.id.iv_touxiang, "field 'iv_touxiang'"), R.id.iv_touxiang, "field 'iv_touxiang'");
        target.iv_avatarbg = finder.castView((View) finder.findRequiredView(source, R.id.iv_avatarbg, "field 'iv_avatarbg'"), R.id.iv_avatarbg, "field 'iv_avatarbg'");
        target.tv_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'");
        target.tv_sex = finder.castView((View) finder.findRequiredView(source, R.id.tv_sex, "field 'tv_sex'"), R.id.tv_sex, "field 'tv_sex'");
        target.tv_feeling = finder.castView((View) finder.findRequiredView(source, R.id.tv_feeling, "field 'tv_feeling'"), R.id.tv_feeling, "field 'tv_feeling'");
        target.tv_email = finder.castView((View) finder.findRequiredView(source, R.id.tv_email, "field 'tv_email'"), R.id.tv_email, "field 'tv_email'");
        target.btn_edit_ok = finder.castView((View) finder.findRequiredView(source, R.id.btn_edit_ok, "field 'btn_edit_ok'"), R.id.btn_edit_ok, "field 'btn_edit_ok'");
    }

    /**
     * Clears exactly the fields set by bind, which drops the activity's references to the views;
     * any use of them before a new bind meets null.
     */
    @Override
    public void unbind(T target) {
        target.btn_edit_back = null;
        target.lly_touxiang = null;
        target.lly_sex = null;
        target.lly_background = null;
        target.lly_name = null;
        target.lly_qianming = null;
        target.lly_email = null;
        target.iv_touxiang = null;
        target.iv_avatarbg = null;
        target.tv_name = null;
        target.tv_sex = null;
        target.tv_feeling = null;
        target.tv_email = null;
        target.btn_edit_ok = null;
    }
}
