/*
 * Binds the web screen's views to WebActivity's fields and routes taps on its toolbar views to the
 * activity's handler methods. In bind, each view is looked up by id in source, cast to the field's
 * type and stored on target, and tap handlers are attached where needed. Ten fields are filled,
 * and six of them also get a click handler. In unbind, the same ten fields are set back to null.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.ProgressWebView;

/**
 * The type bound on T lets this binder, which sits in the same package, write WebActivity's
 * package-private fields and call its package-private handlers.
 */
public class WebActivity$$ViewBinder<T extends com.obrefen.moviepic.ui.activity.WebActivity>  implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // A view that is required but missing from the layout makes the finder throw, and the
        // description string names the field and method in that error. A missing view is never
        // left as a null field.
        view = (View) finder.findRequiredView(source, R.id.tv_closewebview, "field 'mCloseWebView' and method 'closeWebView'");
        target.mCloseWebView = (TextView) finder.castView(view, R.id.tv_closewebview, "field 'mCloseWebView'");
        // Debounced listeners drop a click that arrives while an earlier debounced click is still
        // pending, so a double tap cannot run closeWebView twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeWebView();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_nav_back, "field 'iv_nav_back' and method 'goBack'");
        target.iv_nav_back = (ImageView) finder.castView(view, R.id.iv_nav_back, "field 'iv_nav_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_web_back, "field 'iv_web_back' and method 'goWebBack'");
        target.iv_web_back = (ImageView) finder.castView(view, R.id.iv_web_back, "field 'iv_web_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goWebBack();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_web_next, "field 'iv_web_next' and method 'goWebNext'");
        target.iv_web_next = (ImageView) finder.castView(view, R.id.iv_web_next, "field 'iv_web_next'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goWebNext();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_web_brower, "field 'iv_web_brower' and method 'goWebBrower'");
        target.iv_web_brower = (ImageView) finder.castView(view, R.id.iv_web_brower, "field 'iv_web_brower'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goWebBrower();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_web_refresh, "field 'iv_web_refresh' and method 'goWebRefresh'");
        target.iv_web_refresh = (ImageView) finder.castView(view, R.id.iv_web_refresh, "field 'iv_web_refresh'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goWebRefresh();
            }
        });
        // The title, web view and both bars only need a reference, so no listener is attached to
        // them.
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = (View) finder.findRequiredView(source, R.id.wv, "field 'webview'");
        target.webview = (ProgressWebView) finder.castView(view, R.id.wv, "field 'webview'");
        view = (View) finder.findRequiredView(source, R.id.lly_top, "field 'lly_top'");
        target.lly_top = (LinearLayout) finder.castView(view, R.id.lly_top, "field 'lly_top'");
        view = (View) finder.findRequiredView(source, R.id.lly_bottom, "field 'lly_bottom'");
        target.lly_bottom = (LinearLayout) finder.castView(view, R.id.lly_bottom, "field 'lly_bottom'");
    }

    /**
     * Clears every bound reference so the activity no longer points at its views. The click
     * listeners set in bind stay on the views themselves.
     */
    @Override
    public void unbind(T target)
    {
        target.mCloseWebView = null;
        target.iv_nav_back = null;
        target.iv_web_back = null;
        target.iv_web_next = null;
        target.iv_web_brower = null;
        target.iv_web_refresh = null;
        target.tv_title = null;
        target.webview = null;
        target.lly_top = null;
        target.lly_bottom = null;
    }
}
