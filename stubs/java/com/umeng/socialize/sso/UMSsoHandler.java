package com.umeng.socialize.sso;

import android.content.Intent;

/** Stand-in for UMeng share (not rebuilt): a platform handler; adding it changes nothing. */
public class UMSsoHandler {
    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
