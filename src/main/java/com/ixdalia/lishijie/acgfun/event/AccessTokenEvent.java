package com.ixdalia.lishijie.acgfun.event;

/**
 * The session token changed: login or refresh (the new token) or logout (empty).
 */
public class AccessTokenEvent {
    public String accessToken;

    public AccessTokenEvent(String accessToken) {
        this.accessToken = accessToken;
    }
}
