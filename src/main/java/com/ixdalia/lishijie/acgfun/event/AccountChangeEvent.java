package com.ixdalia.lishijie.acgfun.event;

/**
 * The home page was shown again; the feeds check whether the account changed.
 */
public class AccountChangeEvent {
    public AccountChangeEvent() {
    }
}
