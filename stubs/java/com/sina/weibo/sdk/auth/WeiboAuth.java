package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Stand-in for the Sina Weibo SDK (not rebuilt): Weibo is never reached, so a sign-in reports cancel. */
public class WeiboAuth {
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }

    /** The SDK's own spelling. */
    public void anthorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
