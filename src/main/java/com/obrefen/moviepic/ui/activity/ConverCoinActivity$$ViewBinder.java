/*
 * Connects ConverCoinActivity's annotated fields and its back handler to views in the inflated
 * layout. bind finds each required view by id in source, casts it to the field's declared widget
 * type and assigns it. It then puts a debouncing click listener on the back icon that calls goBack
 * on the target. unbind clears the same eight fields afterwards. The quoted strings name the field
 * or method each lookup serves.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;

public class ConverCoinActivity$$ViewBinder<T extends ConverCoinActivity> implements ButterKnife.ViewBinder<T> {
    public ConverCoinActivity$$ViewBinder() {
    }

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails rather than returning null when the id is missing from source, so
        // every field set here is non-null once bind returns; castView then checks the cast to the
        // field's widget type.
        target.mRoot = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_root, "field \'mRoot\'"), R.id.ll_root, "field \'mRoot\'");
        target.mTitle = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_title, "field \'mTitle\'"), R.id.tv_title, "field \'mTitle\'");
        target.mWalletIncome = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_walletincome, "field \'mWalletIncome\'"), R.id.tv_walletincome, "field \'mWalletIncome\'");
        target.mConverGv = (NoScrollGridView)finder.castView((View)finder.findRequiredView(source, R.id.gv_convercoin, "field \'mConverGv\'"), R.id.gv_convercoin, "field \'mConverGv\'");
        target.mConverCoin = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_conver, "field \'mConverCoin\'"), R.id.btn_conver, "field \'mConverCoin\'");
        target.mDiyConverNum = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_diyconvernum, "field \'mDiyConverNum\'"), R.id.tv_diyconvernum, "field \'mDiyConverNum\'");
        target.mCoinNum = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_mycoinnum, "field \'mCoinNum\'"), R.id.tv_mycoinnum, "field \'mCoinNum\'");
        target.mMoneyNum = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_mymoneynum, "field \'mMoneyNum\'"), R.id.tv_mymoneynum, "field \'mMoneyNum\'");
        ((View)finder.findRequiredView(source, R.id.iv_normal_back, "method \'goBack\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // After unbind, any code reading these fields sees null, so widget access must not outlive
        // the binding.
        target.mRoot = null;
        target.mTitle = null;
        target.mWalletIncome = null;
        target.mConverGv = null;
        target.mConverCoin = null;
        target.mDiyConverNum = null;
        target.mCoinNum = null;
        target.mMoneyNum = null;
    }
}
