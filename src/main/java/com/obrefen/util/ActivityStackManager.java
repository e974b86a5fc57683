/*
 * Each static method forwards to the single ActivityCollector instance, so screens handled under
 * these names share one list.
 */
package com.obrefen.util;

import android.app.Activity;

/**
 * The older names of ActivityCollector's members.
 */
public class ActivityStackManager {

    public static ActivityCollector getInstance() {
        return ActivityCollector.getInstance();
    }

    public static void removeActivity(Activity activity) {
        ActivityCollector.getInstance().removeActivity(activity);
    }

    public static void finishAll() {
        ActivityCollector.getInstance().finishAll();
    }
}
