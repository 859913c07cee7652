package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A video was played ("video_play"); duration is the part played in percent, complete
 * "完成" at 100.
 */
public class VideoPlayEvent {
    public int channelId;
    public long contentId;
    public String contentTitle;
    public long authorId;
    public int rate;
    public int duration;
    public int count;
    public String requestId;
    public String algoVersion;
    public String pageName;
    public String sourcePage;
    public String complete;
    /** ms played; not reported */
    public long playTime;
    /** not reported */
    public int token;
}
