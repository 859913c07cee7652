package com.ixdalia.lishijie.acgfun.event;

/**
 * The home screen switched to the tab index while logged in.
 */
public class UserCenterTabEvent {
    public int index;

    public UserCenterTabEvent(int index) {
        this.index = index;
    }
}
