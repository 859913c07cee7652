package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A danmu was sent on a content ("content_danmku").
 */
public class ContentDanmakuEvent {
    public long contentId;
    public String contentTitle;
    public int contentType;
    public long authorId;
    public String text;
    public String requestId;
    public String algoVersion;
    public String sourcePage;
    public String pageName;
    /** where it was sent from; not reported */
    public String type;
}
