package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A feed page was loaded ("content_refresh"); contentIdList is comma separated.
 */
public class ContentRefreshEvent {
    public int channelId;
    public String channelName;
    public String refreshId;
    public String contentIdList;
    public String requestId;
    public String algoVersion;
    public String refreshType;
    public String pageName;
}
