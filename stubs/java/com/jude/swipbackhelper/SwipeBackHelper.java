// Stand-in for SwipeBackHelper (com.jude.swipbackhelper), which no package registry serves:
// only what this app calls. It keeps one SwipeBackPage per activity, from onCreate to onDestroy;
// it does not draw or track the swipe gesture itself.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class SwipeBackHelper {
    // Weak keys, so a finished activity is not kept alive by its page.
    private static final Map<Activity, SwipeBackPage> PAGES = new WeakHashMap<>();

    private SwipeBackHelper() {
    }

    public static synchronized void onCreate(Activity activity) {
        PAGES.put(activity, new SwipeBackPage());
    }

    /**
     * The page would be laid over the activity's content here; this stand-in draws nothing.
     */
    public static void onPostCreate(Activity activity) {
    }

    public static synchronized void onDestroy(Activity activity) {
        PAGES.remove(activity);
    }

    /**
     * The page of this activity; onCreate must have made it.
     */
    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        if (page == null) {
            throw new IllegalStateException("SwipeBackHelper.onCreate(activity) was not called");
        }
        return page;
    }
}
