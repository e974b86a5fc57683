package com.baidu.android.pushservice;

import android.content.Context;

/** Stand-in for Baidu push (not rebuilt). */
public class PushSettings {
    public static void enableDebugMode(Context context, boolean debug) {
    }
}
