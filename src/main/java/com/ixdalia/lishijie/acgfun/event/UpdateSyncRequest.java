package com.ixdalia.lishijie.acgfun.event;

/**
 * The recommended feed should sync with the server (e.g. after a push).
 */
public class UpdateSyncRequest {
    public UpdateSyncRequest() {
    }
}
