package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A new account was registered ("register_app").
 */
public class RegisterAppEvent {
    public String nickname;
    /** not reported */
    public String registerType;
}
