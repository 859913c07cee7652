package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A content was opened ("content_click"). For a video, duration is its length and playtime
 * the position reached, in ms.
 */
public class ContentClickEvent {
    public long contentId;
    public String contentTitle;
    public int contentType;
    public int channelId;
    public String channelName;
    public int pos;
    public long authorId;
    public String requestId;
    public String algoVersion;
    public String pageName;
    public long duration;
    public long playtime;
    /** not reported */
    public int action;
}
