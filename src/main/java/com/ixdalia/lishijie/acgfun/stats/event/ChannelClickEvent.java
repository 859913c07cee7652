package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A channel tab was chosen ("channel_click").
 */
public class ChannelClickEvent {
    public int channelId;
    public String channelName;
    public int pos;
}
