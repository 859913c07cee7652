package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A video failed to play ("video_error"); positions in ms.
 */
public class VideoErrorEvent {
    public long contentId;
    public String contentTitle;
    public int errorCode;
    public String errorMsg;
    public String videoUrl;
    public long playPosition;
    public long duration;
    public String netType;
    /** not reported: the report time is sent */
    public long errorTime;
}
