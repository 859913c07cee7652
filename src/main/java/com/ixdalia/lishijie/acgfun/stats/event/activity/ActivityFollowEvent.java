package com.ixdalia.lishijie.acgfun.stats.event.activity;

/**
 * An author was followed from a campaign (banner) page ("click_activity_follow").
 */
public class ActivityFollowEvent {
    public long bannerId;
    public long authorId;
}
