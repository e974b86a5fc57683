package com.tencent.smtt.sdk;

import android.content.Context;

/** Stand-in for Tencent X5 (not rebuilt): there is no X5 core; pages use the system WebView. */
public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
