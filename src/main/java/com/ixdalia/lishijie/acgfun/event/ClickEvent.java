package com.ixdalia.lishijie.acgfun.event;

/**
 * A click worth tracking on a detail screen; action and name are the same click name.
 */
public class ClickEvent {
    public String action;
    public String name;

    public ClickEvent(String name) {
        this.action = name;
        this.name = name;
    }
}
