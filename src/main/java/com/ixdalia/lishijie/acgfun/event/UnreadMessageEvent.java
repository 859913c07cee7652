package com.ixdalia.lishijie.acgfun.event;

/**
 * Whether the user centre has unread messages (the "me" tab shows a badge).
 */
public class UnreadMessageEvent {
    public boolean hasUnread;

    public UnreadMessageEvent(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }
}
