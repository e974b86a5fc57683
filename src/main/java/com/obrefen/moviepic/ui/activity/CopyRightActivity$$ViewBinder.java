package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

/**
 * Binds tv_copyright and iv_back. Both are required, so a layout missing either id fails at bind
 * time; unbind nulls them.
 */
public class CopyRightActivity$$ViewBinder<T extends CopyRightActivity> implements ButterKnife.ViewBinder<T> {
    public CopyRightActivity$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.tv_copyright = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_copyright, "field 'tv_copyright'"), R.id.tv_copyright, "field 'tv_copyright'");
        target.iv_back = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
    }

    @Override
    public void unbind(T target) {
        target.tv_copyright = null;
        target.iv_back = null;
    }
}
