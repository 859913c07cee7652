package com.ixdalia.lishijie.acgfun.event;

/**
 * A content was opened from a message or the server; the user centre reloads its messages from page.
 */
public class ContentViewEvent {
    public int page;

    public ContentViewEvent(int page) {
        this.page = page;
    }
}
