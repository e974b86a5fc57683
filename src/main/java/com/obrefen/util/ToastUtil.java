/*
 * Passes the text straight to AppUtils.showToast.
 */
package com.obrefen.util;

import android.content.Context;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        AppUtils.showToast(context, text);
    }
}
