package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for UMeng update (not rebuilt): every check answers "no update" (status 1). */
public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void update(Context context) {
        forceUpdate(context);
    }

    public static void forceUpdate(Context context) {
        // Answered later on the main thread, as the SDK does, so a listener set after this call hears it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(1, null);
                }
            }
        });
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
