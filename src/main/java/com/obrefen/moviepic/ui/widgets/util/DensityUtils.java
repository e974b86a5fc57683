/*
 * Reads the screen width and converts sp to pixels using the context's display metrics.
 */
package com.obrefen.moviepic.ui.widgets.util;

import android.content.Context;

/**
 * Screen size and unit conversions.
 */
public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int spToPx(Context context, float sp) {
        // The added 0.5 rounds to the nearest pixel: 13 sp at a scaled density of 1.5 gives 19.5 +
        // 0.5, so 20.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
