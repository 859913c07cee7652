package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * Time spent on a page ("page_stay_time"), in ms.
 */
public class PageStayTimeEvent {
    public long duration;
    public long startTime;
    public long endTime;
    public String pageName;
    public String sourcePage;
    public long contentId;
    public long channelId;
    public String algoVersion;
    /** not reported */
    public String contentIdList;
    /** not reported */
    public String channelType;
    /** not reported */
    public long requestId;
    /** not reported */
    public int stayType;
}
