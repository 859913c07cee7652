package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * An author was opened ("author_click").
 */
public class AuthorClickEvent {
    public long authorId;
    public String authorName;
    public long contentId;
    public String pageName;
}
