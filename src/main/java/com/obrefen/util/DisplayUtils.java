/*
 * Converts density-independent pixels to pixels, using the application context captured when the
 * class loads.
 */
package com.obrefen.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obrefen.WzmApplication;

public class DisplayUtils {

    private static Context appContext = WzmApplication.getInstance().getApplicationContext();

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // For example, 10 dp at 480 dpi gives 10 × 3 + 0.5 = 30.5, truncated to 30; adding 0.5
        // rounds to the nearest pixel.
        return (int) (dp * (metrics.densityDpi / 160f) + 0.5f);
    }
}
