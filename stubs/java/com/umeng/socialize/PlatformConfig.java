package com.umeng.socialize;

/** Stand-in for UMeng share/sign-in (not rebuilt): platform keys, kept nowhere. */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
