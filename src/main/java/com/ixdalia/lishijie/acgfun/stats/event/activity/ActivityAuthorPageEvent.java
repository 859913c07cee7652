package com.ixdalia.lishijie.acgfun.stats.event.activity;

/**
 * An author page was opened from a campaign (banner) page
 * ("click_activity_entry_author_page").
 */
public class ActivityAuthorPageEvent {
    public long bannerId;
    public long authorId;
}
