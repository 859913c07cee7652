package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A button of a content detail page was clicked ("click_content_detail_page").
 */
public class ContentDetailClickEvent {
    public long authorId;
    public String authorName;
    public long contentId;
    public String contentTitle;
    public int contentType;
    public String action;
    /** not reported */
    public String pageName;
}
