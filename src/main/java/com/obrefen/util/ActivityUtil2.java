package com.obrefen.util;

import android.app.Activity;

/**
 * The older names of ActivityCollector's members, for the picture-picking flow.
 */
public class ActivityUtil2 {

    /** A new flow starts: the screens of an earlier one are forgotten. */
    public static void init() {
        ActivityCollector.getInstance().clear();
    }

    public static void add(Activity activity) {
        ActivityCollector.getInstance().addActivity(activity);
    }

    public static void addActivity(Activity activity) {
        ActivityCollector.getInstance().addActivity(activity);
    }

    public static void pushActivity(Activity activity) {
        ActivityCollector.getInstance().addActivity(activity);
    }

    public static void clear() {
        ActivityCollector.getInstance().clear();
    }

    public static void clearStack() {
        ActivityCollector.getInstance().clear();
    }

    public static void finishAll() {
        ActivityCollector.getInstance().finishAll();
    }

    /** Closes the picking screens, which hold the pictures picked for the flow. */
    public static void clearTempImages() {
        ActivityCollector.getInstance().finishAll();
    }

    public static void resetState() {
        ActivityCollector.getInstance().clear();
    }
}
