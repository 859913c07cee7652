package com.ixdalia.lishijie.acgfun.event;

/**
 * A web page marked an author: type, target id and source as text.
 */
public class MarkAuthorEvent {
    public String type;
    public String targetId;
    public String source;

    public MarkAuthorEvent(String type, String targetId, String source) {
        this.type = type;
        this.targetId = targetId;
        this.source = source;
    }
}
