/*
 * Shows a confirm dialog whose install button opens the app market page for the package in
 * SPEECH_PACKAGE. A toast reports when no market app can handle that intent.
 */
package com.obrefen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to install the speech service that reading aloud needs, from the app market.
 */
public class SpeechInstallHelper {
    private static final String SPEECH_PACKAGE = "com.iflytek.speechcloud";
    private final Activity activity;

    public SpeechInstallHelper(Activity activity) {
        this.activity = activity;
    }

    public void promptInstall() {
        // The dialog is built on the given activity. Cancel has no listener, so it only closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setMessage("语音朗读需要安装语音服务组件，是否前往安装？")
                .setNegativeButton("取消", null)
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market: URI is handled by whichever app store is installed.
                            // Without one, startActivity throws ActivityNotFoundException, which
                            // is caught below.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SPEECH_PACKAGE)));
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showToast(activity, "未找到应用市场");
                        }
                    }
                }).show();
    }
}
