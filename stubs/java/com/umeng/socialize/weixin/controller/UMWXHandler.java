package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** Stand-in for UMeng share's WeChat handler (not rebuilt). */
public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setTitle(String title) {
    }

    public void setToCircle(boolean toCircle) {
    }
}
