package com.ixdalia.lishijie.acgfun.event;

/**
 * The channel tabs were edited; index is the tab to show, -1 to keep the current one.
 */
public class TabsChangedEvent {
    public int index;

    public TabsChangedEvent(int index) {
        this.index = index;
    }
}
