/*
 * Keeps a static list of the app's open activities: each one is appended on push and dropped on
 * remove, and the list is created lazily on the first push.
 */
package com.ixdalia.lishijie.acgfun.util;

import com.ixdalia.lishijie.acgfun.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护一个Activity栈
 */
public class ActivityStack {

    private static List<BaseActivity> activities;

    // 限制栈中最大Activity个数
    private static final int MAX_SIZE = 5;

    public static void push(BaseActivity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }

        // The size is checked before adding, so the list settles at six entries. A push onto six
        // finishes and drops the second entry, leaves the first in place, then appends the new
        // one.
        if (activities.size() > MAX_SIZE) {
            activities.get(1).finish();
            activities.remove(1);
        }
        activities.add(activity);
    }

    public static void remove(BaseActivity activity) {
        if (activities == null || activities.size() == 0) {
            return;
        }
        // An activity that was never pushed, or was already dropped, is ignored.
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }


}
