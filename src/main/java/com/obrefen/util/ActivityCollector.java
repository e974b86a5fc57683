package com.obrefen.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of a flow (making a wei, resetting a password) that are closed together at its end.
 */
public class ActivityCollector {
    private static final ActivityCollector instance = new ActivityCollector();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityCollector getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Forgets the screens without closing them. */
    public void clear() {
        activities.clear();
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    public void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** The screens of the flow other than the caller, which closes itself. */
    public void finishOthers() {
        finishAll();
    }
}
