package com.obrefen.util;

/**
 * The older names of DisplayUtils.dpToPx.
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return DisplayUtils.dpToPx(dp);
    }
}
