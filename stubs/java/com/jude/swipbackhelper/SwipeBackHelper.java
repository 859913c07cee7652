// Stand-in for SwipeBackHelper (com.jude.swipbackhelper), which no package registry serves:
// only what this app calls. It keeps one SwipeBackPage per activity; it does not draw or track
// the swipe gesture itself.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class SwipeBackHelper {
    // Weak keys, so a finished activity is not kept alive by its page.
    private static final Map<Activity, SwipeBackPage> PAGES = new WeakHashMap<>();

    private SwipeBackHelper() {
    }

    /**
     * The page of this activity, made on first use.
     */
    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        if (page == null) {
            page = new SwipeBackPage();
            PAGES.put(activity, page);
        }
        return page;
    }
}
