package com.ixdalia.lishijie.acgfun.event;

/**
 * The runtime permissions the home screen asked for were granted.
 */
public class PermissionGrantedEvent {
    public PermissionGrantedEvent() {
    }
}
