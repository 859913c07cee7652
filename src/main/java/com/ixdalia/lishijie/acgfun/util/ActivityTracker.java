package com.ixdalia.lishijie.acgfun.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the activities that are alive, oldest first. BaseActivity adds each one when it is
 * created and removes it when it is destroyed; detail pages remove themselves early in onDestroy.
 */
public class ActivityTracker {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Same as remove: the page lets go of its entry when it is torn down.
     */
    public static void release(Activity activity) {
        remove(activity);
    }

    /**
     * The most recently created activity that is still alive, or null.
     */
    public static synchronized Activity getTop() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static synchronized int size() {
        return activities.size();
    }
}
