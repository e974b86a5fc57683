package com.baidu.android.pushservice;

/** Stand-in for Baidu push (not rebuilt): how a push notification would look. */
public class BasicPushNotificationBuilder {
    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int iconId) {
    }
}
