package com.github.mikephil.charting.utils;

import android.os.Build;

/** Small replacement for MPAndroidChart 2's helpers. */
public class Utils {
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
