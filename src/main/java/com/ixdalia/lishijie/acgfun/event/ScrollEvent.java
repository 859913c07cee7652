package com.ixdalia.lishijie.acgfun.event;

/**
 * Scroll a list to its top; type 1 is the home feed.
 */
public class ScrollEvent {
    private final int type;

    public ScrollEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
