package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * An author was followed or unfollowed ("author_focus").
 */
public class AuthorFocusEvent {
    public long authorId;
    public String authorName;
    /** 1 follow, 0 unfollow */
    public int type;
    public long contentId;
    public String pageName;
}
