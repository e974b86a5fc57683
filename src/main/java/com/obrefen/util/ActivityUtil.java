/*
 * Each method forwards to the single ActivityCollector instance; the four exit names do the same
 * thing, removing the screen from the list without finishing it.
 */
package com.obrefen.util;

import android.app.Activity;
import android.content.Context;

/**
 * The older names of ActivityCollector's members; a screen that exits (beforeExit, onExit,
 * onActivityClosed, release, removeActivity) leaves the collected flow.
 */
public class ActivityUtil {

    public static ActivityCollector getInstance() {
        return ActivityCollector.getInstance();
    }

    public static void addActivity(Activity activity) {
        ActivityCollector.getInstance().addActivity(activity);
    }

    public static void finishAll() {
        ActivityCollector.getInstance().finishAll();
    }

    public static void clear() {
        ActivityCollector.getInstance().clear();
    }

    /**
     * A context that is not an Activity, such as an application context, is ignored instead of
     * being cast.
     */
    public static void removeActivity(Context context) {
        if (context instanceof Activity) {
            ActivityCollector.getInstance().removeActivity((Activity) context);
        }
    }

    public static void beforeExit(Context context) {
        removeActivity(context);
    }

    public static void onExit(Context context) {
        removeActivity(context);
    }

    public static void onActivityClosed(Context context) {
        removeActivity(context);
    }

    public static void release(Context context) {
        removeActivity(context);
    }

    /**
     * Unlike the other members, this forwards to KeyboardUtils and does not touch the collected
     * screens.
     */
    public static void hideSoftInput(Context context) {
        KeyboardUtils.hideKeyboard(context);
    }
}
