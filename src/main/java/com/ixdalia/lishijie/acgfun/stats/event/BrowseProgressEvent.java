package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * How far an article was read ("browse_progress").
 */
public class BrowseProgressEvent {
    public int channelId;
    public long contentId;
    public String contentTitle;
    public int contentType;
    /** progress in percent */
    public int rate;
    /** time on the page, ms */
    public long duration;
    public String requestId;
    public String algoVersion;
    public long authorId;
    public String pageName;
    public String sourcePage;
    /** not reported */
    public int browseType;
}
