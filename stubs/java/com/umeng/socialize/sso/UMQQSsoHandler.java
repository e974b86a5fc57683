package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for UMeng share (not rebuilt). */
public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
