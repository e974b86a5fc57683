/*
 * Shows and hides a loading dialog by handing on to LoadingDialogManager; showLoading needs the
 * activity and text, stopLoading needs nothing.
 */
package com.obrefen.utils;

import android.app.Activity;

import com.obrefen.util.LoadingDialogManager;

/**
 * The older names of LoadingDialogManager's dialog.
 */
public class UILoadTools {

    public static void showLoading(Activity activity, String text) {
        LoadingDialogManager.showLoading(activity, text);
    }

    public static void stopLoading() {
        LoadingDialogManager.dismissLoading();
    }
}
