package com.tencent.connect.auth;

/** Stand-in for QQ connect (not rebuilt): a sign-in token; the stand-in never holds one. */
public class QQToken {
    public String getOpenId() {
        return null;
    }
}
