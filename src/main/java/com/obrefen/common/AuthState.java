package com.obrefen.common;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.connect.auth.QQAuth;

/**
 * The sign-in sessions of the social accounts, kept while the app runs.
 */
public class AuthState {
    public static QQAuth qqAuth;
    public static WeiboAuth weiboSsoHandler;
}
