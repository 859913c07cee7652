package com.ixdalia.lishijie.acgfun.stats.event.activity;

/**
 * A campaign (banner) page was shared ("click_activity_share").
 */
public class ActivityShareEvent {
    public long bannerId;
    public String channel;
}
