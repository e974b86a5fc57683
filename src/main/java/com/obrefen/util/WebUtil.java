/*
 * Forwards each call unchanged to AppUtils or UiUtils under older names. resetListViewHeight sizes
 * a list to all its rows, and showLoginTip toasts the message before opening login.
 */
package com.obrefen.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.obrefen.bean.WMovieInfo;

/**
 * The older names of AppUtils' and UiUtils' members.
 */
public class WebUtil {

    public static void openComments(Context context, WMovieInfo wei) {
        AppUtils.openWeiComments(context, wei);
    }

    public static void openWebPage(Context context, String url, String title) {
        AppUtils.openWebPage(context, url, title);
    }

    public static int readInt(Context context, String key) {
        // No default is given here, so a missing key gets whatever AppUtils.loadInt returns.
        return AppUtils.loadInt(context, key);
    }

    public static void resetListViewHeight(ListView listView) {
        UiUtils.fitListViewHeight(listView);
    }

    public static void showLoginTip(Activity activity, String message) {
        UiUtils.openLogin(activity, message);
    }
}
