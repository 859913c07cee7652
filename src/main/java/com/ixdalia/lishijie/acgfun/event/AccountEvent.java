package com.ixdalia.lishijie.acgfun.event;

/**
 * The account changed; the home page refreshes its feeds.
 */
public class AccountEvent {
    public AccountEvent() {
    }
}
