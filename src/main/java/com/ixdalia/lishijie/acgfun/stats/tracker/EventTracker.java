/*
 * A static facade that turns app actions into Umeng events: each public method builds a
 * String-to-String map and hands it, with a fixed event id, to send(), which checks ready() on
 * every call. Most values are stringified with "" + x, so a null becomes the text "null" rather
 * than a missing key. Several methods are plain aliases that forward to another method, so any of
 * them yields the same event. The class holds no state, but trackExposure changes the event passed
 * to it through mergeAliases().
 */
package com.ixdalia.lishijie.acgfun.stats.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixdalia.lishijie.acgfun.ACGApplication;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.ContentRecommend;
import com.ixdalia.lishijie.acgfun.stats.event.ContentExposureEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * Second tracking channel next to stats.StatReporter: page spans and named events with a few
 * properties, sent to Umeng analytics (MobclickAgent). Until Umeng is initialised, and whenever
 * the SDK fails, the event is only written to the debug log; tracking never throws to the
 * caller.
 */
public class EventTracker {
    /**
     * Tag of every debug line written here, for both not-ready logging and caught SDK errors.
     */
    private static final String TAG = "EventTracker";

    // ---- pages ----

    /**
     * A page became visible.
     */
    public static void onPageStart(String pageName) {
        // An empty or null name is dropped outright, not even logged.
        if (TextUtils.isEmpty(pageName)) return;
        if (!ready()) {
            Log.d(TAG, "page start " + pageName);
            return;
        }
        // Catching Throwable keeps SDK errors, including Errors, from reaching the caller.
        try {
            MobclickAgent.onPageStart(pageName);
        } catch (Throwable e) {
            Log.d(TAG, "onPageStart " + e);
        }
    }

    /**
     * A page was left after duration ms.
     */
    public static void onPageEnd(long duration, String pageName) {
        // The duration appears only in the debug line; MobclickAgent.onPageEnd is given just the
        // name.
        if (TextUtils.isEmpty(pageName)) return;
        if (!ready()) {
            Log.d(TAG, "page end " + pageName + " after " + duration + " ms");
            return;
        }
        try {
            MobclickAgent.onPageEnd(pageName);
        } catch (Throwable e) {
            Log.d(TAG, "onPageEnd " + e);
        }
    }

    // ---- plain named clicks ----

    public static void trackEvent(String name) {
        send(name, null);
    }

    /**
     * Like trackEvent, trackClick and reportBannerEvent, this sends the bare event id with no
     * properties.
     */
    public static void onEvent(String name) {
        send(name, null);
    }

    public static void trackClick(String name) {
        send(name, null);
    }

    public static void reportBannerEvent(String name) {
        send(name, null);
    }

    /**
     * A button of the video play page (hit type such as "share", "danmu").
     */
    public static void trackAction(String action) {
        // The action goes in as given, without "" +, so a null action is stored as a null value
        // rather than "null".
        send("video_play_click", map("action", action));
    }

    /**
     * Follow ("subscribe") or unfollow ("un_subscribe") on the video play page.
     */
    public static void trackSubscribe(String action) {
        send("video_subscribe", map("action", action));
    }

    /**
     * The daily check-in button.
     */
    public static void report() {
        send("click_sign_in", null);
    }

    // ---- contents ----

    public static void trackExposure(ContentExposureEvent event) {
        // A null event sends nothing.
        if (event == null) return;
        // This writes into the caller's event, so its empty reported fields stay filled from the
        // alias fields after the call.
        event.mergeAliases();
        // Only five of the event's fields are sent; for contentId 42 and a null pageName the map
        // holds content_id "42" and page_name "null".
        Map<String, String> values = map("content_id", "" + event.contentId);
        values.put("content_type", "" + event.contentType);
        values.put("pos", "" + event.pos);
        values.put("page_name", "" + event.pageName);
        values.put("source_page", "" + event.sourcePage);
        send("content_exposure", values);
    }

    /**
     * Same as trackExposure, chosen over trackEvent(String) by the parameter type.
     */
    public static void trackEvent(ContentExposureEvent event) {
        trackExposure(event);
    }

    /**
     * A content of a list was opened.
     */
    public static void trackContentClick(int contentType, String source, String pageName) {
        Map<String, String> values = map("content_type", "" + contentType);
        values.put("source", "" + source);
        values.put("page_name", "" + pageName);
        send("content_click", values);
    }

    /**
     * Same as trackContentClick.
     */
    public static void trackClick(int contentType, String source, String pageName) {
        trackContentClick(contentType, source, pageName);
    }

    /**
     * A content was read (opened from a channel source, or a video played long enough).
     */
    public static void trackContentRead(int contentType, String title, String source) {
        Map<String, String> values = map("content_type", "" + contentType);
        values.put("source", "" + source);
        // An empty title leaves out the content_title key, while a null source is still sent as
        // "null".
        if (!TextUtils.isEmpty(title)) values.put("content_title", title);
        send("content_read", values);
    }

    /**
     * Same as trackContentRead, as is trackSource.
     */
    public static void onSourceOpen(int contentType, String title, String source) {
        trackContentRead(contentType, title, source);
    }

    public static void trackSource(int contentType, String title, String source) {
        trackContentRead(contentType, title, source);
    }

    /**
     * A content was opened from a link into the search page.
     */
    public static void trackEntry(String contentId, int contentType, String pageName) {
        // The id arrives as a String here, so a null id is sent as "null".
        Map<String, String> values = map("content_id", "" + contentId);
        values.put("content_type", "" + contentType);
        values.put("page_name", "" + pageName);
        send("search_entry", values);
    }

    public static void trackRecommendClick(ContentRecommend recommend, String pageName) {
        // Without a recommendation nothing is sent.
        if (recommend == null) return;
        Map<String, String> values = map("content_id", "" + recommend.contentId);
        values.put("content_type", "" + recommend.type);
        values.put("page_name", "" + pageName);
        send("recommend_click", values);
    }

    public static void onContentLike(ContentDetail detail, String sourcePage) {
        if (detail == null) return;
        Map<String, String> values = map("content_id", "" + detail.contentId);
        // selfLike is read at call time, so the report carries whatever like state the detail
        // holds at that moment.
        values.put("like", "" + detail.selfLike);
        values.put("source_page", "" + sourcePage);
        send("content_like", values);
    }

    public static void onDanmaku(ContentDetail detail, String sourcePage) {
        if (detail == null) return;
        Map<String, String> values = map("content_id", "" + detail.contentId);
        values.put("source_page", "" + sourcePage);
        send("content_danmaku", values);
    }

    public static void onContentShare(ContentDetail detail, String shareTo, int status, String sourcePage) {
        if (detail == null) return;
        Map<String, String> values = map("content_id", "" + detail.contentId);
        values.put("share_to", "" + shareTo);
        // The status is passed through unchanged.
        values.put("status", "" + status);
        values.put("source_page", "" + sourcePage);
        send("content_share", values);
    }

    public static void onContentRefresh(String channelName, String requestId, String algoVersion) {
        Map<String, String> values = map("channel_name", "" + channelName);
        values.put("request_id", "" + requestId);
        values.put("algoVersion", "" + algoVersion);
        send("content_refresh", values);
    }

    // ---- videos ----

    public static void trackVideoPlay(String source, long playTime, String authorName, String title, int percent) {
        Map<String, String> values = map("source", "" + source);
        values.put("play_time", "" + playTime);
        values.put("author_name", "" + authorName);
        values.put("content_title", "" + title);
        values.put("percent", "" + percent);
        send("video_play", values);
    }

    public static void trackPlayPercent(String pageName, long duration, ContentRecommend recommend, int percent) {
        Map<String, String> values = map("page_name", "" + pageName);
        values.put("duration", "" + duration);
        values.put("percent", "" + percent);
        // content_id is left out when there is no recommendation, but the event is still sent.
        if (recommend != null) values.put("content_id", "" + recommend.contentId);
        send("video_play_percent", values);
    }

    /**
     * How many videos were slid through on the video page.
     */
    public static void trackViewedCount(int count) {
        send("slide_video_page", map("number", "" + count));
    }

    // ---- authors ----

    public static void onAuthorClick(Author author, String pageName) {
        Map<String, String> values = map("page_name", "" + pageName);
        // A null author still sends the event with page_name alone, unlike trackFocusClick, which
        // drops it.
        if (author != null) {
            values.put("author_id", "" + author.uid);
            values.put("author_name", "" + author.name);
        }
        send("author_click", values);
    }

    public static void trackFocusClick(Author author, String pageName, int focus) {
        // Without an author no follow event is sent.
        if (author == null) return;
        Map<String, String> values = map("author_id", "" + author.uid);
        values.put("focus", "" + focus);
        values.put("page_name", "" + pageName);
        send("author_focus", values);
    }

    public static void trackAuthorFocus(String authorName) {
        send("find_focus_author", map("author_name", "" + authorName));
    }

    /**
     * An author was followed from the campaign page bannerId.
     */
    public static void trackMarkAuthor(long bannerId, long authorId) {
        Map<String, String> values = map("banner_id", "" + bannerId);
        values.put("author_id", "" + authorId);
        send("activity_follow", values);
    }

    /**
     * An author page was opened from the campaign page bannerId.
     */
    public static void trackViewArt(long bannerId, long authorId) {
        Map<String, String> values = map("banner_id", "" + bannerId);
        values.put("author_id", "" + authorId);
        send("activity_author_page", values);
    }

    // ---- find page, tags, search, tabs, messages, guide ----

    public static void trackBannerClick(long bannerId, int pos) {
        Map<String, String> values = map("banner_id", "" + bannerId);
        values.put("pos", "" + pos);
        send("find_banner", values);
    }

    public static void trackTag(String tagName, int pos) {
        Map<String, String> values = map("tag_name", "" + tagName);
        values.put("pos", "" + pos);
        send("find_tag", values);
    }

    public static void reportTagLike(String tagName, String authorName, String title, int contentType, String pageName) {
        Map<String, String> values = map("tag_name", "" + tagName);
        values.put("author_name", "" + authorName);
        values.put("content_title", "" + title);
        values.put("content_type", "" + contentType);
        values.put("page_name", "" + pageName);
        send("shield_tag", values);
    }

    public static void trackSearch(String keyword, String sourcePage) {
        Map<String, String> values = map("keyword", "" + keyword);
        values.put("source_page", "" + sourcePage);
        send("search", values);
    }

    public static void reportTabView(String tabName) {
        send("channel_click", map("channel_name", "" + tabName));
    }

    public static void reportTabChanges(String added, String removed) {
        Map<String, String> values = map("add_channels", "" + added);
        values.put("del_channels", "" + removed);
        send("channel_manager", values);
    }

    public static void reportMessageClick(int type) {
        send("click_news", map("type", "" + type));
    }

    /**
     * End of the guide: the chosen sex and how many authors and tags were chosen.
     */
    public static void reportSubscribeCount(int gender, int authorCount, int tagCount) {
        Map<String, String> values = map("sex", "" + gender);
        values.put("author_count", "" + authorCount);
        values.put("tag_count", "" + tagCount);
        send("user_guide", values);
    }

    // ---- sending ----

    private static Map<String, String> map(String key, String value) {
        Map<String, String> values = new HashMap<>();
        // HashMap accepts a null value, which only trackAction and trackSubscribe can pass.
        values.put(key, value);
        return values;
    }

    private static boolean ready() {
        // Both conditions are checked on each call, so events made before Umeng is initialised are
        // only logged, not queued for later.
        return ACGApplication.getContext() != null && UMConfigure.getInitStatus();
    }

    private static void send(String eventId, Map<String, String> values) {
        if (TextUtils.isEmpty(eventId)) return;
        // The context may be null here, but it is used only after ready() has confirmed it is not.
        Context context = ACGApplication.getContext();
        if (!ready()) {
            // Logs the id and, when present, the map's toString, e.g. "search {keyword=cat,
            // source_page=home}"; HashMap gives no key order.
            Log.d(TAG, eventId + (values == null ? "" : " " + values));
            return;
        }
        try {
            // Events without properties use the two-argument onEvent; the rest pass the map.
            if (values == null) {
                MobclickAgent.onEvent(context, eventId);
            } else {
                MobclickAgent.onEvent(context, eventId, values);
            }
        } catch (Throwable e) {
            Log.d(TAG, eventId + " " + e);
        }
    }
}
