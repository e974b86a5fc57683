package com.baidu.android.pushservice;

import android.content.Context;

/** Stand-in for Baidu push (not rebuilt): binds to no push service, so no message ever comes. */
public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setDefaultNotificationBuilder(Context context, BasicPushNotificationBuilder builder) {
    }

    public static void resumeWork(Context context) {
    }

    public static void stopWork(Context context) {
    }
}
