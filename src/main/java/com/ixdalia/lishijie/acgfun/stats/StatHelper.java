/*
 * Converts numeric codes and content beans into the strings and event objects used for statistics.
 * eventNameOf and sourceNameOf map codes to names. The two ToInfo methods copy content fields into
 * a new ContentExposureEvent, and recommendToDetail copies a recommendation into a ContentDetail.
 */
package com.ixdalia.lishijie.acgfun.stats;

import android.text.TextUtils;

import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.ContentRecommend;
import com.ixdalia.lishijie.acgfun.stats.event.ContentExposureEvent;

public class StatHelper {
    public static String emptyEvent = "";
    public static String emptySource = "";

    /**
     * Codes 1 to 4 map to the four NotifyEvents values; any other code, such as 0 or 5, returns an
     * empty string.
     */
    public static String eventNameOf(int eventType) {
        String event = "";
        if (eventType == 1) {
            event = StatEvents.NotifyEvents.contentNewLike;
        } else if (eventType == 2) {
            event = StatEvents.NotifyEvents.danmakuNewLike;
        } else if (eventType == 3) {
            event = StatEvents.NotifyEvents.danmakuNewReply;
        } else if (eventType == 4) {
            event = StatEvents.NotifyEvents.contentNewDanmaku;
        }
        return event;
    }

    /**
     * contentType 1 to 4 gives author, graphic, video or activity; any other value gives an empty
     * string.
     */
    public static String sourceNameOf(int contentType, String eventSource) {
        String source = "";
        if (contentType == 1) {
            source = "author";
        } else if (contentType == 2) {
            source = "graphic";
        } else if (contentType == 3) {
            source = "video";
        } else if (contentType == 4) {
            source = "activity";
        }
        return source;
    }

    /**
     * Returns null for a null detail. A null author leaves the author fields of the event unset.
     */
    public static ContentExposureEvent detailToInfo(ContentDetail detail, String source) {
        if (detail == null) return null;
        ContentExposureEvent info = new ContentExposureEvent();
        info.contentId = detail.contentId;
        info.title = detail.title;
        info.type = detail.type;
        if (detail.author != null) {
            info.authorUid = detail.author.uid;
            info.authorName = detail.author.name;
        }
        info.requestId = detail.requestId;
        info.algoVersion = detail.algoVersion;
        info.source = source;
        return info;
    }

    /**
     * Unlike detailToInfo, this throws NullPointerException on a null argument, and it does not
     * copy requestId or algoVersion.
     */
    public static ContentExposureEvent recommendToInfo(ContentRecommend contentDetail, String source) {
        ContentExposureEvent info = new ContentExposureEvent();
        info.contentId = contentDetail.contentId;
        info.title = contentDetail.title;
        info.type = contentDetail.type;
        if (contentDetail.author != null) {
            info.authorUid = contentDetail.author.uid;
            info.authorName = contentDetail.author.name;
        }
        info.source = source;
        return info;
    }

    /**
     * author is assigned, not cloned, so both beans share it; fields not listed here keep the
     * values a new ContentDetail starts with.
     */
    public static ContentDetail recommendToDetail(ContentRecommend contentRecommend) {
        ContentDetail detail = new ContentDetail();
        detail.author = contentRecommend.author;
        detail.contentId = contentRecommend.contentId;
        detail.title = contentRecommend.title;
        detail.desc = contentRecommend.desc;
        detail.type = contentRecommend.type;
        detail.viewCount = contentRecommend.viewCount;
        detail.video = contentRecommend.video;
        detail.like = contentRecommend.like;
        detail.selfLike = contentRecommend.selfLike;
        return detail;
    }

    /**
     * Also treats the literal text null as empty, which covers a null that was turned into a
     * string. A null input returns true before equals is reached.
     */
    public static boolean isEmpty(String input) {
        return TextUtils.isEmpty(input) || input.equals("null");
    }
}
