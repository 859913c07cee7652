package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A button of the video play page was clicked ("click_video_play").
 */
public class VideoPlayClickEvent {
    public long authorId;
    public String authorName;
    public long contentId;
    public String contentTitle;
    public String action;
    /** not reported */
    public String pageName;
}
