/*
 * Turns app events and a few plain arguments into flat string maps, and hands each map to the
 * UsageStatsProxy3 singleton under a fixed event name. Each public method stands alone. It makes
 * its own HashMap, has addCommonParams put the account uid into it, copies its fields and sends
 * once. The class therefore keeps no state, and its methods can be called in any order and any
 * number of times. The event objects only carry values; every key and event name that is reported
 * lives in this class, and addCommonParams is the one helper that all the senders share.
 */
package com.ixdalia.lishijie.acgfun.stats;

import com.meizu.statsapp.v3.UsageStatsProxy3;
import com.ixdalia.lishijie.acgfun.stats.event.AuthorClickEvent;
import com.ixdalia.lishijie.acgfun.stats.event.AuthorFocusEvent;
import com.ixdalia.lishijie.acgfun.stats.event.AllTagClickEvent;
import com.ixdalia.lishijie.acgfun.stats.event.AppStayTimeEvent;
import com.ixdalia.lishijie.acgfun.stats.event.BrowseProgressEvent;
import com.ixdalia.lishijie.acgfun.stats.event.ChannelClickEvent;
import com.ixdalia.lishijie.acgfun.stats.event.ChannelManagerEvent;
import com.ixdalia.lishijie.acgfun.stats.event.ContentClickEvent;
import com.ixdalia.lishijie.acgfun.stats.event.ContentDanmakuEvent;
import com.ixdalia.lishijie.acgfun.stats.event.ContentDetailClickEvent;
import com.ixdalia.lishijie.acgfun.stats.event.ContentExposureEvent;
import com.ixdalia.lishijie.acgfun.stats.event.ContentFeedbackEvent;
import com.ixdalia.lishijie.acgfun.stats.event.ContentLikeEvent;
import com.ixdalia.lishijie.acgfun.stats.event.ContentRefreshEvent;
import com.ixdalia.lishijie.acgfun.stats.event.ContentShareEvent;
import com.ixdalia.lishijie.acgfun.stats.event.LaunchAppEvent;
import com.ixdalia.lishijie.acgfun.stats.event.LoginStatusEvent;
import com.ixdalia.lishijie.acgfun.stats.event.PageStayTimeEvent;
import com.ixdalia.lishijie.acgfun.stats.event.RegisterAppEvent;
import com.ixdalia.lishijie.acgfun.stats.event.SearchEvent;
import com.ixdalia.lishijie.acgfun.stats.event.ShieldAllTagClickEvent;
import com.ixdalia.lishijie.acgfun.stats.event.TokenLossEvent;
import com.ixdalia.lishijie.acgfun.stats.event.UserGuideEvent;
import com.ixdalia.lishijie.acgfun.stats.event.VideoErrorEvent;
import com.ixdalia.lishijie.acgfun.stats.event.VideoPlayClickEvent;
import com.ixdalia.lishijie.acgfun.stats.event.VideoPlayEvent;
import com.ixdalia.lishijie.acgfun.stats.event.activity.ActivityAuthorPageEvent;
import com.ixdalia.lishijie.acgfun.stats.event.activity.ActivityFollowEvent;
import com.ixdalia.lishijie.acgfun.stats.event.activity.ActivityShareEvent;
import com.ixdalia.lishijie.acgfun.util.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Every track method builds a new map, adds the uid first, then puts event fields under fixed
 * literal keys and passes the map to UsageStatsProxy3 with null as the page name. Renaming a
 * key or event name changes what is reported. Values built with "" + are never null: numbers
 * become decimal text (pos 3 gives "3") and a null field becomes the text "null".
 */
public class AnalyticsEvents {

    /**
     * 内容曝光
     */
    public static void trackContentExposure(ContentExposureEvent event) {
        // Eleven event fields plus uid go out on each call. Nothing here remembers earlier calls,
        // so repeated calls for the same content are each reported as a separate exposure.
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", "" + event.contentTitle);
        params.put("content_type", "" + event.contentType);
        params.put("channel_id", "" + event.channelId);
        params.put("channel_name", "" + event.channelName);
        params.put("pos", "" + event.pos);
        params.put("author_id", "" + event.authorId);
        // author_name is the only value in this method put without "" +. A null authorName
        // therefore goes into the map as a null value, not as the text "null"; HashMap accepts
        // null values.
        params.put("author_name", event.authorName);
        params.put("request_id", "" + event.requestId);
        // The key algoVersion is camelCase while the other keys are snake_case. Every method here
        // that reports it uses that exact spelling, so a rename has to touch all of them to stay
        // consistent.
        params.put("algoVersion", "" + event.algoVersion);
        params.put("page_name", "" + event.pageName);
        // content_exposure, content_click, content_like, content_danmku, content_share,
        // content_feedback, launch_app and channel_click are sent through onEventRealtime; every
        // other event goes through onEvent. Keep the same call when editing one of these.
        UsageStatsProxy3.getInstance().onEventRealtime("content_exposure", null, params);
    }

    /**
     * 内容点击
     */
    public static void trackContentClick(ContentClickEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", "" + event.contentTitle);
        params.put("content_type", "" + event.contentType);
        params.put("channel_id", "" + event.channelId);
        params.put("channel_name", "" + event.channelName);
        params.put("pos", "" + event.pos);
        params.put("author_id", "" + event.authorId);
        params.put("request_id", "" + event.requestId);
        params.put("algoVersion", "" + event.algoVersion);
        params.put("page_name", "" + event.pageName);
        // Compared with content_exposure, this event adds duration and playtime and leaves out
        // author_name. Both added values become text through "" +, so neither can be a null map
        // value.
        params.put("duration", "" + event.duration);
        params.put("playtime", "" + event.playtime);
        UsageStatsProxy3.getInstance().onEventRealtime("content_click", null, params);
    }

    /**
     * 搜索
     */
    public static void trackSearch(SearchEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("search_id", "" + event.searchId);
        params.put("type", "" + event.type);
        // A missing keyword still produces an event: a null keyword becomes the text "null" under
        // keyword, and the search is reported anyway.
        params.put("keyword", "" + event.keyword);
        params.put("request_id", "" + event.requestId);
        params.put("algoVersion", "" + event.algoVersion);
        params.put("page_name", "" + event.pageName);
        params.put("source_page", "" + event.sourcePage);
        UsageStatsProxy3.getInstance().onEvent("search", null, params);
    }

    /**
     * UP主点击
     */
    public static void trackAuthorClick(AuthorClickEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // All four event fields go through "" +, so none of this event's values can be null in the
        // map.
        params.put("author_id", "" + event.authorId);
        params.put("author_name", "" + event.authorName);
        params.put("content_id", "" + event.contentId);
        params.put("page_name", "" + event.pageName);
        UsageStatsProxy3.getInstance().onEvent("author_click", null, params);
    }

    /**
     * UP主关注
     */
    public static void trackAuthorFocus(AuthorFocusEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("author_id", "" + event.authorId);
        params.put("author_name", "" + event.authorName);
        // author_focus carries the same keys as author_click plus type, so the two events differ
        // only in that key and in their event names.
        params.put("type", "" + event.type);
        params.put("content_id", "" + event.contentId);
        params.put("page_name", "" + event.pageName);
        UsageStatsProxy3.getInstance().onEvent("author_focus", null, params);
    }

    /**
     * 浏览进度
     */
    public static void trackBrowseProgress(BrowseProgressEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("channel_id", "" + event.channelId);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", "" + event.contentTitle);
        params.put("content_type", "" + event.contentType);
        // rate and duration are copied from the event as they are. No ratio or time is worked out
        // here, so their units and range are whatever the caller put in.
        params.put("rate", "" + event.rate);
        params.put("duration", "" + event.duration);
        params.put("request_id", "" + event.requestId);
        params.put("algoVersion", "" + event.algoVersion);
        params.put("author_id", "" + event.authorId);
        params.put("page_name", "" + event.pageName);
        params.put("source_page", "" + event.sourcePage);
        UsageStatsProxy3.getInstance().onEvent("browse_progress", null, params);
    }

    /**
     * 喜欢内容
     */
    public static void trackContentLike(ContentLikeEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", "" + event.contentTitle);
        params.put("content_type", "" + event.contentType);
        params.put("author_id", "" + event.authorId);
        params.put("type", "" + event.type);
        // request_id is put without "" + here, so a null requestId stays a null map value in this
        // event rather than becoming the text "null".
        params.put("request_id", event.requestId);
        params.put("algoVersion", "" + event.algoVersion);
        params.put("source_page", "" + event.sourcePage);
        params.put("page_name", "" + event.pageName);
        UsageStatsProxy3.getInstance().onEventRealtime("content_like", null, params);
    }

    /**
     * 弹幕
     */
    public static void trackDanmaku(ContentDanmakuEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", "" + event.contentTitle);
        params.put("content_type", "" + event.contentType);
        params.put("author_id", "" + event.authorId);
        // The danmaku text is sent in full under text. trackContentFeedback uses the same key for
        // its own text field, so only the event name tells the two apart.
        params.put("text", "" + event.text);
        params.put("request_id", "" + event.requestId);
        params.put("algoVersion", "" + event.algoVersion);
        params.put("source_page", "" + event.sourcePage);
        params.put("page_name", "" + event.pageName);
        // The event name is the literal content_danmku, which is not derived from the method name;
        // data is reported under that exact spelling.
        UsageStatsProxy3.getInstance().onEventRealtime("content_danmku", null, params);
    }

    /**
     * 内容分享
     */
    public static void trackContentShare(ContentShareEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", "" + event.contentTitle);
        params.put("content_type", "" + event.contentType);
        params.put("author_id", "" + event.authorId);
        // share_to is put as given, so a null shareTo is a null map value, while status on the
        // next line always becomes text.
        params.put("share_to", event.shareTo);
        params.put("status", "" + event.status);
        params.put("request_id", "" + event.requestId);
        params.put("algoVersion", "" + event.algoVersion);
        params.put("source_page", "" + event.sourcePage);
        params.put("page_name", "" + event.pageName);
        UsageStatsProxy3.getInstance().onEventRealtime("content_share", null, params);
    }

    /**
     * 内容不喜欢
     */
    public static void trackContentFeedback(ContentFeedbackEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", "" + event.contentTitle);
        params.put("content_type", "" + event.contentType);
        params.put("author_id", "" + event.authorId);
        params.put("text", "" + event.text);
        params.put("request_id", "" + event.requestId);
        params.put("algoVersion", "" + event.algoVersion);
        params.put("page_name", "" + event.pageName);
        params.put("source_page", "" + event.sourcePage);
        UsageStatsProxy3.getInstance().onEventRealtime("content_feedback", null, params);
    }

    /**
     * 播放
     */
    public static void trackVideoPlay(VideoPlayEvent event) {
        // channel_id comes first here, but key order has no effect, because a HashMap keeps no
        // insertion order.
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("channel_id", "" + event.channelId);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", "" + event.contentTitle);
        params.put("author_id", "" + event.authorId);
        params.put("rate", "" + event.rate);
        params.put("duration", "" + event.duration);
        // rate, duration, count and complete are passed through as the event holds them. This
        // method does no arithmetic on them, so complete, for example, is not derived from rate.
        params.put("count", "" + event.count);
        params.put("request_id", "" + event.requestId);
        params.put("algoVersion", "" + event.algoVersion);
        params.put("page_name", "" + event.pageName);
        params.put("source_page", "" + event.sourcePage);
        params.put("complete", "" + event.complete);
        UsageStatsProxy3.getInstance().onEvent("video_play", null, params);
    }

    /**
     * 停留时长
     */
    public static void trackAppStayTime(AppStayTimeEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // duration is not computed as end_time minus start_time; all three values come from the
        // event. Start 1000, end 4000 and duration 2500 would be sent just like that, so they
        // agree only if the caller made them agree.
        params.put("duration", "" + event.duration);
        params.put("start_time", "" + event.startTime);
        params.put("end_time", "" + event.endTime);
        UsageStatsProxy3.getInstance().onEvent("app_stay_time", null, params);
    }

    /**
     * 页面停留
     */
    public static void trackPageStayTime(PageStayTimeEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // As in app_stay_time, duration, start_time and end_time are copied independently of each
        // other; this event adds page, source page, content and channel fields.
        params.put("duration", "" + event.duration);
        params.put("start_time", "" + event.startTime);
        params.put("end_time", "" + event.endTime);
        params.put("page_name", "" + event.pageName);
        params.put("source_page", "" + event.sourcePage);
        params.put("content_id", "" + event.contentId);
        params.put("channel_id", "" + event.channelId);
        // algoVersion is the one raw value here, so a null algoVersion is a null map value while
        // every other field in this event becomes text.
        params.put("algoVersion", event.algoVersion);
        UsageStatsProxy3.getInstance().onEvent("page_stay_time", null, params);
    }

    /**
     * 注册
     */
    public static void trackRegisterApp(RegisterAppEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // nickname is the only event field and is put as given, so a null nickname leaves a map
        // holding uid plus a null nickname value.
        params.put("nickname", event.nickname);
        UsageStatsProxy3.getInstance().onEvent("register_app", null, params);
    }

    /**
     * 登录
     */
    public static void trackLoginStatus(LoginStatusEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("nickname", "" + event.nickname);
        params.put("status", "" + event.status);
        // nickname and status become text, but type is put as given, so it alone can be a null
        // value in this event.
        params.put("type", event.type);
        UsageStatsProxy3.getInstance().onEvent("login_status", null, params);
    }

    /**
     * 启动app
     */
    public static void trackLaunchApp(LaunchAppEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // Only request_id and algoVersion are added besides uid, and both are turned into text.
        params.put("request_id", "" + event.requestId);
        params.put("algoVersion", "" + event.algoVersion);
        UsageStatsProxy3.getInstance().onEventRealtime("launch_app", null, params);
    }

    /**
     * 频道点击
     */
    public static void trackChannelClick(ChannelClickEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("channel_id", "" + event.channelId);
        params.put("channel_name", "" + event.channelName);
        // pos is not adjusted here: pos 0 is sent as "0" and pos 12 as "12".
        params.put("pos", "" + event.pos);
        UsageStatsProxy3.getInstance().onEventRealtime("channel_click", null, params);
    }

    /**
     * 频道管理操作
     */
    public static void trackChannelManager(ChannelManagerEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // add_channel_ids goes through "" +, so a null becomes the text "null". del_channel_ids on
        // the next line is put as given and can be a null value. How either set of ids is packed
        // into one value is decided by the event, not here.
        params.put("add_channel_ids", "" + event.addChannelIds);
        params.put("del_channel_ids", event.delChannelIds);
        UsageStatsProxy3.getInstance().onEvent("channel_manager", null, params);
    }

    /**
     * 刷新
     */
    public static void trackContentRefresh(ContentRefreshEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // Only channel_id, channel_name and refresh_id are made text. The five values after them
        // are put as given, so each of them may be a null map value.
        params.put("channel_id", "" + event.channelId);
        params.put("channel_name", "" + event.channelName);
        params.put("refresh_id", "" + event.refreshId);
        params.put("content_id_list", event.contentIdList);
        params.put("request_id", event.requestId);
        params.put("algoVersion", event.algoVersion);
        params.put("refresh_type", event.refreshType);
        params.put("page_name", event.pageName);
        UsageStatsProxy3.getInstance().onEvent("content_refresh", null, params);
    }

    /**
     * 错误上报
     */
    public static void trackVideoError(VideoErrorEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // content_id, error_code, play_position and duration become text. content_title,
        // error_msg, video_url and net_type are put as given and may be null values.
        params.put("content_id", "" + event.contentId);
        params.put("content_title", event.contentTitle);
        params.put("error_code", "" + event.errorCode);
        params.put("error_msg", event.errorMsg);
        params.put("video_url", event.videoUrl);
        params.put("play_position", "" + event.playPosition);
        params.put("duration", "" + event.duration);
        // time is the clock when this method runs, in milliseconds since the epoch as decimal
        // text. It is not a time carried by the event, so a report made late shows when it was
        // sent.
        params.put("time", "" + System.currentTimeMillis());
        params.put("net_type", event.netType);
        UsageStatsProxy3.getInstance().onEvent("video_error", null, params);
    }

    /**
     * 用户引导
     */
    public static void trackUserGuide(UserGuideEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("sex", "" + event.sex);
        // tags and authors are put as the event holds them, each as one value; only sex is made
        // text.
        params.put("tags", event.tags);
        params.put("authors", event.authors);
        UsageStatsProxy3.getInstance().onEvent("user_guide", null, params);
    }

    /**
     * token失效上报
     */
    public static void trackTokenLoss(TokenLossEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // As in trackVideoError, time comes from System.currentTimeMillis at the moment of the
        // call, and message is put as given.
        params.put("time", "" + System.currentTimeMillis());
        params.put("message", event.message);
        UsageStatsProxy3.getInstance().onEvent("token_loss", null, params);
    }

    /**
     * banner分享点击
     */
    public static void trackActivityShare(ActivityShareEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // banner_id becomes text, while channel is put as given and may be a null value.
        params.put("banner_id", "" + event.bannerId);
        params.put("channel", event.channel);
        UsageStatsProxy3.getInstance().onEvent("click_activity_share", null, params);
    }

    /**
     * banner关注点击
     */
    public static void trackActivityFollow(ActivityFollowEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // click_activity_follow and click_activity_entry_author_page send the same two keys, so
        // only the event name tells one from the other.
        params.put("banner_id", "" + event.bannerId);
        params.put("author_id", "" + event.authorId);
        UsageStatsProxy3.getInstance().onEvent("click_activity_follow", null, params);
    }

    /**
     * banner进入点击
     */
    public static void trackActivityAuthorPage(ActivityAuthorPageEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("banner_id", "" + event.bannerId);
        params.put("author_id", "" + event.authorId);
        UsageStatsProxy3.getInstance().onEvent("click_activity_entry_author_page", null, params);
    }

    /**
     * 全部页面曝光
     */
    public static void trackExposureAllPage(String pageName, String sourcePage, long contentId) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // Both page names are the raw arguments and may be null values. contentId is a long, so 42
        // is sent as "42" and is never null.
        params.put("page_name", pageName);
        params.put("source_page", sourcePage);
        params.put("content_id", "" + contentId);
        UsageStatsProxy3.getInstance().onEvent("exposure_all_page", null, params);
    }
    /**
     * 发现页全部点击
     */
    public static void trackFindAll(String type) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // type is the raw argument. trackNews sends the same key under click_news, so the event
        // name is what separates the two.
        params.put("type", type);
        UsageStatsProxy3.getInstance().onEvent("click_find_all", null, params);
    }
    /**
     * 发现页面点击
     */
    public static void trackFindBanner(long bannerId, int pos) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // Both ids are primitives, so bannerId 7 and pos 2 go out as "7" and "2"; neither value is
        // checked.
        params.put("banner_id", "" + bannerId);
        params.put("pos", "" + pos);
        UsageStatsProxy3.getInstance().onEvent("click_find_banner", null, params);
    }
    /**
     * 发现页面点击
     */
    public static void trackFindTag(String tagName, int tagId, int pos) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // tag_name is the raw argument and may be a null value, while the int tagId and pos always
        // become text.
        params.put("tag_name", tagName);
        params.put("tag_id", "" + tagId);
        params.put("pos", "" + pos);
        UsageStatsProxy3.getInstance().onEvent("click_find_tag", null, params);
    }
    /**
     * 发现页面点击
     */
    public static void trackFindFocusAuthor(String authorName, long authorId) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // author_name is put as given, while the long authorId always becomes text.
        params.put("author_name", authorName);
        params.put("author_id", "" + authorId);
        UsageStatsProxy3.getInstance().onEvent("click_find_focus_author", null, params);
    }
    /**
     * 用户中心页面点击
     */
    public static void trackUserCenter(String pageName) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // The clicked page is known only through page_name, which is the raw argument and can be a
        // null value.
        params.put("page_name", pageName);
        UsageStatsProxy3.getInstance().onEvent("click_user_center", null, params);
    }
    /**
     * 设置页面点击
     */
    public static void trackSetting(String action) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // action is passed through untouched, so callers choose the wording of each setting
        // action.
        params.put("action", action);
        UsageStatsProxy3.getInstance().onEvent("click_setting", null, params);
    }
    /**
     * 签到点击
     */
    public static void trackSignIn() {
        // No field is added besides uid; the event name alone records the tap.
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        UsageStatsProxy3.getInstance().onEvent("click_sign_in", null, params);
    }
    /**
     * 全部标签
     */
    public static void trackAllTagClick(AllTagClickEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // These are the same eight keys that trackShieldAllTagClick sends; only the event name
        // separates a tag click from a shield click.
        params.put("tag_id", "" + event.tagId);
        params.put("tag_name", event.tagName);
        params.put("author_id", "" + event.authorId);
        params.put("author_name", event.authorName);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", event.contentTitle);
        params.put("content_type", "" + event.contentType);
        params.put("page_name", event.pageName);
        UsageStatsProxy3.getInstance().onEvent("click_all_tag", null, params);
    }
    /**
     * 屏蔽标签
     */
    public static void trackShieldAllTagClick(ShieldAllTagClickEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // tag_id, author_id, content_id and content_type become text, while the names, the title
        // and the page are put as given.
        params.put("tag_id", "" + event.tagId);
        params.put("tag_name", event.tagName);
        params.put("author_id", "" + event.authorId);
        params.put("author_name", event.authorName);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", event.contentTitle);
        params.put("content_type", ""+ event.contentType);
        params.put("page_name", event.pageName);
        UsageStatsProxy3.getInstance().onEvent("click_shield_all_tag", null, params);
    }
    /**
     * 详情页面点击
     */
    public static void trackContentDetailClick(ContentDetailClickEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // Unlike trackVideoPlayClick, this event also reports content_type; action is put as
        // given.
        params.put("author_id", "" + event.authorId);
        params.put("author_name", event.authorName);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", event.contentTitle);
        params.put("content_type", "" + event.contentType);
        params.put("action", event.action);
        UsageStatsProxy3.getInstance().onEvent("click_content_detail_page", null, params);
    }
    /**
     * 视频播放页面点击
     */
    public static void trackVideoPlayClick(VideoPlayClickEvent event) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // These are the same keys as the detail page click minus content_type, under a different
        // event name.
        params.put("author_id", "" + event.authorId);
        params.put("author_name", event.authorName);
        params.put("content_id", "" + event.contentId);
        params.put("content_title", event.contentTitle);
        params.put("action", event.action);
        UsageStatsProxy3.getInstance().onEvent("click_video_play", null, params);
    }
    /**
     * 消息页面点击
     */
    public static void trackNews(String type) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("type", type);
        UsageStatsProxy3.getInstance().onEvent("click_news", null, params);
    }
    /**
     * 登录页面点击
     */
    public static void trackPageLogin(String button) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // button is the raw argument and the only field besides uid.
        params.put("button", button);
        UsageStatsProxy3.getInstance().onEvent("click_page_login", null, params);
    }

    /**
     * 播放页上下滑事件
     */
    public static void trackSlideVideoPage(int number) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        // number is an int and goes out as decimal text, so 3 is sent as "3".
        params.put("number", "" + number);
        UsageStatsProxy3.getInstance().onEvent("slide_video_page", null, params);
    }

    /**
     * 开屏页曝光
     */
    public static void trackSplashExposure(int splashId, int splashSourceType, String type) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("splash_id", "" + splashId);
        // splash_type is whatever StatHelper.sourceNameOf returns for the numeric source type
        // together with type, made text by "" +, so a null result is sent as "null". The same type
        // is also sent under type, where a null type becomes "null" too.
        params.put("splash_type", "" + StatHelper.sourceNameOf(splashSourceType, type));
        params.put("type", "" + type);
        UsageStatsProxy3.getInstance().onEvent("exposure_splash_page", null, params);
    }


    /**
     * 公共参数uid
     */
    private static void addCommonParams(Map<String, String> map) {
        // This runs right after each map is created, so every event carries uid. getUid is read
        // again on every call and nothing is cached here. No sender puts another value under uid,
        // so it is never overwritten.
        map.put("uid", AccountManager.getInstance().getUid() + "");
    }
}
