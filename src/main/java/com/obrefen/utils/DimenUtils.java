/*
 * Converts density-independent pixels to pixels by handing on to DisplayUtils.dpToPx.
 */
package com.obrefen.utils;

import com.obrefen.util.DisplayUtils;

public class DimenUtils {

    public static int dp2px(float dp) {
        return DisplayUtils.dpToPx(dp);
    }
}
