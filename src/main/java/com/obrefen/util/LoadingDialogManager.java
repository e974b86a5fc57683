package com.obrefen.util;

import android.app.Activity;

import com.obrefen.moviepic.ui.widgets.LoadingDialog;

/**
 * The one loading dialog of the app: showLoading replaces any dialog still shown.
 */
public class LoadingDialogManager {
    private static LoadingDialog dialog;

    public static void showLoading(Activity activity, String text) {
        dismissLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = LoadingDialog.show(activity, text);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismissLoading() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the dialog's window went away with its activity
            }
            dialog = null;
        }
    }

    public static void show(Activity activity, String text) {
        showLoading(activity, text);
    }

    public static void dismiss() {
        dismissLoading();
    }
}
