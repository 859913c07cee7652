package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A content was liked or unliked ("content_like"); type is where the button was.
 */
public class ContentLikeEvent {
    public long contentId;
    public String contentTitle;
    public int contentType;
    public long authorId;
    public String type;
    public String requestId;
    public String algoVersion;
    public String sourcePage;
    public String pageName;
    /** the new state; not reported */
    public int selfLike;
}
