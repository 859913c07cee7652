package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * Time spent in the app ("app_stay_time"), in ms.
 */
public class AppStayTimeEvent {
    public long duration;
    public long startTime;
    public long endTime;
}
