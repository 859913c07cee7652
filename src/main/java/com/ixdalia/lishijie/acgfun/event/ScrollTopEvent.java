package com.ixdalia.lishijie.acgfun.event;

/**
 * A bottom tab was tapped again: the page scrolls to its top and refreshes. type is the tab:
 * 1 home, 2 subscriptions, 3 find.
 */
public class ScrollTopEvent {
    private final int type;

    public ScrollTopEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getTab() {
        return type;
    }
}
