package com.ixdalia.lishijie.acgfun.stats.event;

import android.text.TextUtils;

/**
 * A content was shown in a list ("content_exposure"). The report reads contentId, contentTitle,
 * contentType, channelId, channelName, pos, authorId, authorName, requestId, algoVersion and
 * pageName; an event without a sourcePage is not sent. The feeds (adapter.ContentAdapter) and
 * stats.StatHelper fill the same facts under other names (title, type, sourceType, source,
 * position, authorUid); mergeAliases() copies them onto the reported fields.
 */
public class ContentExposureEvent {
    public long contentId;
    public String contentTitle;
    public int contentType;
    public int channelId;
    public String channelName;
    public int pos;
    public long authorId;
    public String authorName;
    public String requestId;
    public String algoVersion;
    public String pageName;
    public String sourcePage;

    /** same as contentTitle */
    public String title;
    /** same as contentType */
    public int type;
    /** same as authorId */
    public long authorUid;
    /** same as pos */
    public int position;
    /** the channel (tab) id of a feed, same as channelId */
    public int sourceType;
    /** where the content was shown: the feed's channel name or the page name */
    public String source;

    /**
     * Fills each reported field that is still empty from its other name.
     */
    public void mergeAliases() {
        if (TextUtils.isEmpty(contentTitle)) contentTitle = title;
        if (contentType == 0) contentType = type;
        if (authorId == 0) authorId = authorUid;
        if (pos == 0) pos = position;
        if (channelId == 0) channelId = sourceType;
        if (TextUtils.isEmpty(channelName) && sourceType != 0) channelName = source;
        if (TextUtils.isEmpty(sourcePage)) sourcePage = source;
    }
}
