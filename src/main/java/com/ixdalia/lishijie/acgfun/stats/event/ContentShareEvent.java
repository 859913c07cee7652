package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A content was shared ("content_share"); status 1 success, 0 failure.
 */
public class ContentShareEvent {
    public long contentId;
    public String contentTitle;
    public int contentType;
    public long authorId;
    public String shareTo;
    public int status;
    public String requestId;
    public String algoVersion;
    public String sourcePage;
    public String pageName;
    /** where the share started; not reported */
    public String type;
}
