/*
 * Hands screen width, the date, stored key values, the storage check, JSON conversion and icon
 * toasts on to AppUtils, JsonUtils and UiUtils, and answers the current time and random numbers
 * itself.
 */
package com.obrefen.utils;

import android.app.Activity;
import android.content.Context;

import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.UiUtils;

import java.util.List;
import java.util.Random;

/**
 * The older names of AppUtils' and UiUtils' helpers.
 */
public class UtilsTools {

    public static int getScreenWidth(Activity activity) {
        return AppUtils.getScreenWidth(activity);
    }

    /** For example "2016-05-01 20:30:00". */
    public static String getDate() {
        return AppUtils.currentDateTime();
    }

    /** Now, in milliseconds; callers compare getNow() / 1000 with times in seconds. */
    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static int getTagInt(Context context, String key) {
        return AppUtils.loadInt(context, key);
    }

    public static void setTagString(Context context, String key, String value) {
        AppUtils.saveString(context, key, value);
    }

    public static String getTagString(Context context, String key) {
        return AppUtils.loadString(context, key);
    }

    /** 0 to bound - 1. */
    public static int getRandomInt(int bound) {
        // A new Random is made on each call; bound must be positive, or nextInt throws
        // IllegalArgumentException, e.g. getRandomInt(3) gives 0, 1 or 2.
        return new Random().nextInt(bound);
    }

    public static boolean hasSdcard() {
        return AppUtils.isExternalStorageMounted();
    }

    public static String ListToJson(List<String> list) {
        // Serialises through the single shared JsonUtils instance rather than a new one per call.
        return JsonUtils.getInstance().toJson(list);
    }

    public static void showCToast(Context context, int iconRes, String text) {
        UiUtils.showIconToast(context, iconRes, text);
    }
}
