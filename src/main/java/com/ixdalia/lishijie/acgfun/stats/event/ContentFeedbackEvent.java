package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * The user said they dislike a content ("content_feedback"); text is the reason.
 */
public class ContentFeedbackEvent {
    public long contentId;
    public String contentTitle;
    public int contentType;
    public long authorId;
    public String text;
    public String requestId;
    public String algoVersion;
    public String pageName;
    public String sourcePage;
    /** not reported */
    public String reasonId;
    /** not reported */
    public String type;
}
