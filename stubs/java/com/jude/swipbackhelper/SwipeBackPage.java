// Stand-in for SwipeBackHelper's page (com.jude.swipbackhelper), which no package registry
// serves: only what this app calls.
package com.jude.swipbackhelper;

public class SwipeBackPage {
    private boolean swipeBackEnable = true;

    SwipeBackPage() {
    }

    /**
     * Turns swipe-to-go-back on or off for the page's activity.
     */
    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        return this;
    }
}
