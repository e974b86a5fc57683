/*
 * Converts dp to pixels by handing on to DisplayUtils.dpToPx, as DimenUtils does.
 */
package com.obrefen.utils;

import android.content.Context;

import com.obrefen.util.DisplayUtils;

public class DisplayInfoUtils {

    public static int dipToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(dp);
    }
}
