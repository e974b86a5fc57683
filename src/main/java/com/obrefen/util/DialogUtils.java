/*
 * Both methods forward to LoadingDialogManager with their arguments unchanged.
 */
package com.obrefen.util;

import android.app.Activity;

/**
 * The older names of LoadingDialogManager's dialog.
 */
public class DialogUtils {

    public static void showProgress(Activity activity, String text) {
        LoadingDialogManager.showLoading(activity, text);
    }

    public static void dismissProgress() {
        LoadingDialogManager.dismissLoading();
    }
}
