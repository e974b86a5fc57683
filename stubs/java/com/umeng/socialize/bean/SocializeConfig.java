package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** Stand-in for UMeng share (not rebuilt): platform settings of a share service, kept nowhere. */
public class SocializeConfig {
    private UMSsoHandler ssoHandler;

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }

    /**
     * requestCode is ignored: the one handler last set is returned for any code.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandler;
    }

    public void supportQQPlatform(Activity activity, boolean b, String targetUrl) {
    }

    public void supportWXPlatform(Context context, String appId, String targetUrl) {
    }

    public void supportWXCirclePlatform(Context context, String appId, String targetUrl) {
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
    }
}
