package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;

/** Stand-in for QQ connect (not rebuilt): QQ is never reached, so a sign-in reports cancel. */
public class QQAuth {
    private final QQToken token = new QQToken();

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    /**
     * Always false in this stub, unlike the SDK, which checks the token it holds.
     */
    public boolean isSessionValid() {
        return false;
    }

    public int loginWithOEM(Activity activity, String scope, IUiListener listener, String registerChannel,
                            String installChannel, String businessId) {
        if (listener != null) {
            listener.onCancel();
        }
        return 0;
    }

    public void logout(Context context) {
    }

    public QQToken getQQToken() {
        return token;
    }
}
