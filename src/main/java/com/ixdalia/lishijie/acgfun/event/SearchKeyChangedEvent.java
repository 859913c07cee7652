package com.ixdalia.lishijie.acgfun.event;

/**
 * The search keyword changed; the result pages search again.
 */
public class SearchKeyChangedEvent {
    private final String key;

    public SearchKeyChangedEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
