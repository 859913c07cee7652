package com.ixdalia.lishijie.acgfun.event;

/**
 * Back was pressed once on the home screen (a second press within 3 s exits).
 */
public class BackPressEvent {
    public BackPressEvent() {
    }
}
