package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for UMeng share (not rebuilt). */
public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
