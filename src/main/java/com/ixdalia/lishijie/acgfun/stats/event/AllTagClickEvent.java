package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A tag of a content was clicked to see all its contents ("click_all_tag").
 */
public class AllTagClickEvent {
    public int tagId;
    public String tagName;
    public long authorId;
    public String authorName;
    public long contentId;
    public String contentTitle;
    public int contentType;
    public String pageName;
}
