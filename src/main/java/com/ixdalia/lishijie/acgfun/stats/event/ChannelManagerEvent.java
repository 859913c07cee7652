package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * Channels were added or removed ("channel_manager"); ids comma separated.
 */
public class ChannelManagerEvent {
    public String addChannelIds;
    public String delChannelIds;
}
