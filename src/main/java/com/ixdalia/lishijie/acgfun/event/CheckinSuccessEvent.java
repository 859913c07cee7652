package com.ixdalia.lishijie.acgfun.event;

/**
 * The daily check-in succeeded.
 */
public class CheckinSuccessEvent {
    public CheckinSuccessEvent() {
    }
}
