/*
 * Connects GetMoneySetting to its layout. bind finds each of six required views by id, casts it to
 * the field's type and assigns it on the target, and makes the back icon call goBack through a
 * debouncing click listener. unbind resets the six fields to null, while the back icon keeps its
 * listener.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class GetMoneySetting$$ViewBinder<T extends GetMoneySetting>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted description in its message, so the
    // layout must contain all of these ids.
    view = finder.findRequiredView(source, R.id.tv_addweixincount, "field 'mAddWeiXin'");
    target.mAddWeiXin = finder.castView(view, R.id.tv_addweixincount, "field 'mAddWeiXin'");
    view = finder.findRequiredView(source, R.id.tv_weixinusername, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.tv_weixinusername, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.rl_weixinopera, "field 'mWeiXinInfo'");
    target.mWeiXinInfo = finder.castView(view, R.id.rl_weixinopera, "field 'mWeiXinInfo'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mDelete'");
    target.mDelete = finder.castView(view, R.id.tv_delete, "field 'mDelete'");
    view = finder.findRequiredView(source, R.id.tv_bindweixin, "field 'mBindWeixin'");
    target.mBindWeixin = finder.castView(view, R.id.tv_bindweixin, "field 'mBindWeixin'");
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mAddWeiXin = null;
    target.mUserName = null;
    target.mWeiXinInfo = null;
    target.mTitle = null;
    target.mDelete = null;
    target.mBindWeixin = null;
  }
}
