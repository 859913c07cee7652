package com.ixdalia.lishijie.acgfun.event;

/**
 * The home feeds should reload.
 */
public class RefreshEvent {
    public RefreshEvent() {
    }
}
