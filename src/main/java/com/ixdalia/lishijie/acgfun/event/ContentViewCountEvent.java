package com.ixdalia.lishijie.acgfun.event;

/**
 * A detail screen returned the view count of the content it showed.
 */
public class ContentViewCountEvent {
    public long contentId;
    public int viewCount;

    public ContentViewCountEvent(long contentId, int viewCount) {
        this.contentId = contentId;
        this.viewCount = viewCount;
    }
}
