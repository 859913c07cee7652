package com.ixdalia.lishijie.acgfun.event;

/**
 * Open the tag search for tag.
 */
public class TagSearchRequest {
    public String tag;

    public TagSearchRequest(String tag) {
        this.tag = tag;
    }
}
