/*
 * Turns screen-level calls into filled event beans and passes each bean to AnalyticsEvents. The
 * like, danmaku, share and refresh paths, and the author click that opens a page, notify
 * EventTracker first. The later public methods are thin wrappers that forward to the core report
 * and send methods above them, sometimes in a different parameter order. Core methods copy fields
 * straight from their arguments and drop a report when its guard fails, such as a non-positive
 * stay time, a missing channel or a repeated video error. The only shared state is the SeenIdCache
 * singleton, which lets each content id send its video error once.
 */
package com.ixdalia.lishijie.acgfun.stats;

import android.text.TextUtils;
import android.util.Log;

import com.ixdalia.lishijie.acgfun.activity.AuthorActivity;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.ContentDetail;
import com.ixdalia.lishijie.acgfun.bean.ContentRecommend;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;
import com.ixdalia.lishijie.acgfun.stats.event.AllTagClickEvent;
import com.ixdalia.lishijie.acgfun.stats.event.AppStayTimeEvent;
import com.ixdalia.lishijie.acgfun.stats.event.AuthorClickEvent;
import com.ixdalia.lishijie.acgfun.stats.event.AuthorFocusEvent;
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
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;

/**
 * Static entry points that build event beans and hand them to AnalyticsEvents. A null main object
 * (content, detail, author or recommend) sends nothing. Several methods replace an empty type or
 * source page with StatHelper.emptyEvent before tracking.
 */
public class StatReporter {

    /**
     * Converts the recommend item with StatHelper.recommendToInfo and passes it to reportEvent.
     * There, a null result or an empty source page stops the report.
     */
    public static void reportRecommendClick(ContentRecommend recommend, String sourcePage) {
        reportEvent(StatHelper.recommendToInfo(recommend, sourcePage));
    }

    /**
     * mergeAliases runs before the source-page check, so an event with an empty source page is
     * still changed but never tracked.
     */
    public static void reportEvent(ContentExposureEvent event) {
        if (event != null) event.mergeAliases();
        if (event != null && !StatHelper.isEmpty(event.sourcePage))
            AnalyticsEvents.trackContentExposure(event);
    }

    /**
     * The author uid falls back to -1 when the content has no author. pageName is passed on as the
     * channel name, and start and end become the event's duration and playtime.
     */
    public static void reportContentClick(Content content, int pos, String pageName, String sourcePage, int action, long start, long end) {
        if (content != null) {
            long uid = content.author != null ? content.author.uid : -1;
            sendContentClick(content.contentId, content.title, content.type, pos, pageName, action, uid, content.requestId, content.algoVersion, sourcePage, start, end);
        }
    }

    /**
     * A detail open has no position, channel name or action, so these go out as -1, empty and -1.
     * The uid is -1 when there is no author.
     */
    public static void reportDetailClick(ContentDetail detail, String sourcePage, long start, long end) {
        if (detail != null) {
            long uid = detail.author != null ? detail.author.uid : -1;
            sendContentClick(detail.contentId, detail.title, detail.type, -1, "", -1, uid, detail.requestId, detail.algoVersion, sourcePage, start, end);
        }
    }

    /**
     * Works like reportDetailClick, but a recommend item has no request id or algorithm version,
     * so both are sent empty.
     */
    public static void reportRecommendDetailClick(ContentRecommend recommend, String sourcePage, long start, long end) {
        if (recommend != null) {
            long uid = recommend.author != null ? recommend.author.uid : -1;
            sendContentClick(recommend.contentId, recommend.title, recommend.type, -1, "", -1, uid, "", "", sourcePage, start, end);
        }
    }

    /**
     * Keep this field mapping in mind: sourcePage fills pageName, start fills duration and end
     * fills playtime. Nothing is checked here, so null titles or negative ids are sent as given.
     */
    public static void sendContentClick(long contentId, String title, int contentType, int pos, String channelName, int action, long authorId, String requestId, String algoVersion, String sourcePage, long start, long end) {
        ContentClickEvent event = new ContentClickEvent();
        event.contentId = contentId;
        event.contentTitle = title;
        event.contentType = contentType;
        event.pos = pos;
        event.channelName = channelName;
        event.action = action;
        event.authorId = authorId;
        event.requestId = requestId;
        event.algoVersion = algoVersion;
        event.duration = start;
        event.playtime = end;
        event.pageName = sourcePage;
        AnalyticsEvents.trackContentClick(event);
    }

    /**
     * Page name and source page are always sent as empty strings here. reportSearch instead turns
     * an empty source page into StatHelper.emptyEvent.
     */
    public static void sendSearch(String onlineType, String searchType, String searchContent, String requestId, String algoVersion) {
        SearchEvent se = new SearchEvent();
        se.onlineType = onlineType;
        se.type = searchType;
        se.keyword = searchContent;
        se.pageName = "";
        se.sourcePage = "";
        se.requestId = requestId;
        se.algoVersion = algoVersion;
        AnalyticsEvents.trackSearch(se);
    }

    /**
     * A null author sends nothing. contentId and pageName are copied without checks.
     */
    public static void reportAuthorClick(Author author, long contentId, String pageName) {
        if (author != null) {
            AuthorClickEvent event = new AuthorClickEvent();
            event.authorId = author.uid;
            event.authorName = author.name;
            event.contentId = contentId;
            event.pageName = pageName;
            AnalyticsEvents.trackAuthorClick(event);
        }
    }

    /**
     * The page name comes from the fragment when there is one, otherwise from the activity, and
     * otherwise stays empty. The analytics report is skipped for a null author, but
     * EventTracker.onAuthorClick is still called with that null. The author page is started only
     * for a non-null author.
     */
    public static void reportAuthorClickAndOpen(Author author, long contentId, BaseFragment fragment, BaseActivity activity) {
        String pageName = "";
        if (fragment != null) {
            pageName = fragment.getPageName();
        } else if (activity != null) {
            pageName = activity.getPageName();
        }
        reportAuthorClick(author, contentId, pageName);
        EventTracker.onAuthorClick(author, pageName);
        if (author != null)
            AuthorActivity.start(activity, author.uid, pageName);
    }

    /**
     * focus is copied unchanged into the event's type. For example, newFocus 1 from
     * reportFocusClick arrives as type 1.
     */
    public static void reportAuthorFocus(Author author, long contentId, String pageName, int focus) {
        if (author != null) {
            AuthorFocusEvent event = new AuthorFocusEvent();
            event.authorId = author.uid;
            event.authorName = author.name;
            event.contentId = contentId;
            event.pageName = pageName;
            event.type = focus;
            AnalyticsEvents.trackAuthorFocus(event);
        }
    }

    /**
     * The author id keeps the event's default when the detail has no author. For the source page,
     * "" or null becomes StatHelper.emptyEvent, while a value such as "home" is kept.
     */
    public static void reportBrowseProgress(ContentDetail detail, int browseType, int rate, long duration, String pageName, String
            sourcePage, String requestId, String algoVersion) {
        if (detail != null) {
            BrowseProgressEvent event = new BrowseProgressEvent();
            event.browseType = browseType;
            event.contentId = detail.contentId;
            event.contentTitle = detail.title;
            event.contentType = detail.type;
            event.rate = rate;
            event.duration = duration;
            event.requestId = requestId;
            event.algoVersion = algoVersion;
            if (detail.author != null)
                event.authorId = detail.author.uid;
            event.pageName = pageName;
            event.sourcePage = TextUtils.isEmpty(sourcePage) ? StatHelper.emptyEvent : sourcePage;
            AnalyticsEvents.trackBrowseProgress(event);
        }
    }

    /**
     * Converts the recommend item to a detail and reports it with an empty request id and
     * algorithm version, so any feed request id is not carried over.
     */
    public static void reportRecommendLike(ContentRecommend recommend, String type, String sourcePage) {
        reportContentLike(StatHelper.recommendToDetail(recommend), type, sourcePage, "", "");
    }

    /**
     * EventTracker.onContentLike runs before the null check, so it receives even a null detail.
     * Only the AnalyticsEvents report needs a non-null detail. selfLike is read from the detail
     * itself. sourcePage is copied as is, while an empty type becomes StatHelper.emptyEvent.
     */
    public static void reportContentLike(ContentDetail detail, String type, String sourcePage, String requestId, String algoVersion) {
        EventTracker.onContentLike(detail, sourcePage);
        if (detail != null) {
            ContentLikeEvent event = new ContentLikeEvent();
            event.contentId = detail.contentId;
            event.contentTitle = detail.title;
            event.contentType = detail.type;
            if (detail.author != null)
                event.authorId = detail.author.uid;
            event.selfLike = detail.selfLike;
            event.requestId = requestId;
            event.algoVersion = algoVersion;
            event.type = TextUtils.isEmpty(type) ? StatHelper.emptyEvent : type;
            event.sourcePage = sourcePage;
            AnalyticsEvents.trackContentLike(event);
        }
    }

    /**
     * Converts the recommend item and forwards it with an empty request id and algorithm version.
     */
    public static void reportRecommendDanmaku(ContentRecommend recommend, String text, String type, String sourcePage) {
        reportDanmaku(StatHelper.recommendToDetail(recommend), text, type, sourcePage, "", "");

    }

    /**
     * Follows the order of reportContentLike: EventTracker first with any detail, including null,
     * and then the analytics event only for a non-null detail.
     */
    public static void reportDanmaku(ContentDetail detail, String text, String type, String sourcePage, String requestId, String algoVersion) {
        EventTracker.onDanmaku(detail, sourcePage);
        if (detail != null) {
            ContentDanmakuEvent event = new ContentDanmakuEvent();
            event.contentId = detail.contentId;
            event.contentTitle = detail.title;
            event.contentType = detail.type;
            if (detail.author != null)
                event.authorId = detail.author.uid;
            event.text = text;
            event.requestId = requestId;
            event.algoVersion = algoVersion;
            event.type = TextUtils.isEmpty(type) ? StatHelper.emptyEvent : type;
            event.sourcePage = sourcePage;
            AnalyticsEvents.trackDanmaku(event);
        }
    }

    /**
     * Forwards the converted recommend item with an empty request id and algorithm version.
     */
    public static void reportRecommendShare(ContentRecommend recommend, String shareTo, int status, String type, String sourcePage) {
        reportContentShare(StatHelper.recommendToDetail(recommend), shareTo, status, type, sourcePage, "", "");
    }

    /**
     * EventTracker.onContentShare gets shareTo, status and sourcePage before the null check.
     * status is copied unchanged into the event.
     */
    public static void reportContentShare(ContentDetail detail, String shareTo, int status, String type, String sourcePage, String requestId, String algoVersion) {
        EventTracker.onContentShare(detail, shareTo, status, sourcePage);
        if (detail != null) {
            ContentShareEvent event = new ContentShareEvent();
            event.contentId = detail.contentId;
            event.contentTitle = detail.title;
            event.contentType = detail.type;
            if (detail.author != null)
                event.authorId = detail.author.uid;
            event.shareTo = shareTo;
            event.status = status;
            event.requestId = requestId;
            event.algoVersion = algoVersion;
            event.type = TextUtils.isEmpty(type) ? StatHelper.emptyEvent : type;
            event.sourcePage = sourcePage;
            AnalyticsEvents.trackContentShare(event);
        }
    }

    /**
     * Sends a feedback event: reason fills text and reasonId is copied. This path has no
     * EventTracker call and no source page.
     */
    public static void reportDetailLike(ContentDetail detail, String reason, String reasonId, String type, String requestId, String algoVersion) {
        if (detail != null) {
            ContentFeedbackEvent event = new ContentFeedbackEvent();
            event.contentId = detail.contentId;
            event.contentTitle = detail.title;
            event.contentType = detail.type;
            if (detail.author != null)
                event.authorId = detail.author.uid;
            event.text = reason;
            event.requestId = requestId;
            event.algoVersion = algoVersion;
            event.reasonId = reasonId;
            event.type = TextUtils.isEmpty(type) ? StatHelper.emptyEvent : type;
            AnalyticsEvents.trackContentFeedback(event);
        }
    }

    /**
     * The author uid falls back to 0 here, whereas the click reports use -1.
     */
    public static void reportRecommendVideoPlay(ContentRecommend recommend, int rate, int duration, long playTime, int token, String sourcePage, String requestId, String algoVersion, String page) {
        if (recommend != null) {
            long uid = recommend.author != null ? recommend.author.uid : 0;
            reportVideoPlay(recommend.contentId, recommend.title, uid, rate, duration, playTime, token, sourcePage, requestId, algoVersion, page);
        }
    }

    /**
     * complete gets the first of its two labels only when duration is exactly 100. A value of 99,
     * for example, gives the second label. playTime and token are copied unchanged.
     */
    public static void reportVideoPlay(long contentId, String title, long authorId, int rate, int duration, long playTime, int token, String sourcePage, String requestId, String algoVersion,String page) {
        VideoPlayEvent event = new VideoPlayEvent();
        event.rate = rate;
        event.contentId = contentId;
        event.contentTitle = title;
        event.authorId = authorId;
        event.duration = duration;
        event.playTime = playTime;
        event.token = token;
        event.algoVersion = algoVersion;
        event.pageName = page;
        event.complete = duration == 100 ? "完成" : "未完成";
        event.requestId = requestId;
        event.sourcePage = TextUtils.isEmpty(sourcePage) ? StatHelper.emptyEvent : sourcePage;
        AnalyticsEvents.trackVideoPlay(event);
    }

    /**
     * Only a positive stay time is reported, so 0 or a negative value is dropped. inTime and
     * outTime are not checked.
     */
    public static void reportAppStayTime(long stayTime, long inTime, long outTime) {
        if (stayTime > 0) {
            AppStayTimeEvent event = new AppStayTimeEvent();
            event.duration = stayTime;
            event.startTime = inTime;
            event.endTime = outTime;
            AnalyticsEvents.trackAppStayTime(event);
        }
    }

    /**
     * The event is sent only when both channelId and startTime are positive. endTime is not
     * checked, and duration is not set on this path, unlike reportPageStay.
     */
    public static void reportPageStayTime(long channelId, long startTime, long endTime, String contentIdList, String channelType, long requestId, int stayType, String algoVersion) {
        if (channelId > 0 && startTime > 0) {
            PageStayTimeEvent event = new PageStayTimeEvent();
            event.channelId = channelId;
            event.startTime = startTime;
            event.endTime = endTime;
            event.contentIdList = contentIdList;
            event.channelType = TextUtils.isEmpty(channelType) ? StatHelper.emptyEvent : channelType;
            event.requestId = requestId;
            event.stayType = stayType;
            event.algoVersion = algoVersion;
            AnalyticsEvents.trackPageStayTime(event);
        }
    }

    public static void reportRegisterApp(String registerType) {
        RegisterAppEvent event = new RegisterAppEvent();
        event.registerType = registerType;
        AnalyticsEvents.trackRegisterApp(event);
    }

    /**
     * displayName fills nickname and loginType fills type. sex is copied as given.
     */
    public static void reportLoginStatus(String loginType, String displayName, int sex) {
        LoginStatusEvent event = new LoginStatusEvent();
        event.type = loginType;
        event.sex = sex;
        event.nickname = displayName;
        AnalyticsEvents.trackLoginStatus(event);
    }

    /**
     * Source and launch type are always sent empty.
     */
    public static void reportLaunchApp() {
        LaunchAppEvent event = new LaunchAppEvent();
        event.source = "";
        event.launchType = "";
        AnalyticsEvents.trackLaunchApp(event);
    }

    public static void reportChannelClick(int channelId, String channelName, int pos) {
        ChannelClickEvent event = new ChannelClickEvent();
        event.channelId = channelId;
        event.channelName = channelName;
        event.pos = pos;
        AnalyticsEvents.trackChannelClick(event);
    }

    public static void reportChannelManage(String addIds, String delIds) {
        ChannelManagerEvent event = new ChannelManagerEvent();
        event.addChannelIds = addIds;
        event.delChannelIds = delIds;
        AnalyticsEvents.trackChannelManager(event);
    }

    public static void reportContentRefresh(int channelId, String channelName, String refreshId, String requestId, String algoVersion, String contentIdList, String refreshType, String pageName) {
        // EventTracker receives only the channel name, request id and algorithm version; the full
        // event goes to AnalyticsEvents.
        EventTracker.onContentRefresh(channelName, requestId, algoVersion);
        ContentRefreshEvent event = new ContentRefreshEvent();
        event.channelId = channelId;
        event.channelName = channelName;
        event.refreshId = refreshId;
        event.contentIdList = contentIdList;
        event.refreshType = refreshType;
        event.pageName = pageName;
        event.requestId = requestId;
        event.algoVersion = algoVersion;
        AnalyticsEvents.trackContentRefresh(event);
    }

    /**
     * contentId is boxed to Long for the cache. After a first error for id 42, every later error
     * for 42 is dropped until SeenIdCache.reset runs.
     */
    public static void reportVideoError(long contentId, String title, String videoUrl, long errorTime, long errorPos, int errorType, String errorMsg, String
            netType) {
        // each content id reports its video error only once
        if (!SeenIdCache.getInstance().markSeen(contentId)) {
            // The event is built and sent only when markSeen returns false for this content id.
            VideoErrorEvent event = new VideoErrorEvent();
            event.contentId = contentId;
            event.contentTitle = title;
            event.videoUrl = videoUrl;
            event.errorTime = errorTime;
            event.playPosition = errorPos;
            event.errorCode = errorType;
            event.errorMsg = errorMsg;
            event.netType = netType;
            AnalyticsEvents.trackVideoError(event);
        }
    }

    public static void reportUserGuide(int step, String uid, String page) {
        UserGuideEvent event = new UserGuideEvent();
        event.step = step;
        event.uid = uid;
        event.page = page;
        AnalyticsEvents.trackUserGuide(event);
    }

    public static void reportTokenLoss(String str) {
        TokenLossEvent event = new TokenLossEvent();
        event.message = str;
        AnalyticsEvents.trackTokenLoss(event);
    }

    /**
     * The contentId argument is stored as the event's bannerId, and shareType as its channel.
     */
    public static void reportActivityShare(long contentId, String shareType) {
        ActivityShareEvent event = new ActivityShareEvent();
        event.bannerId = contentId;
        event.channel = shareType;
        AnalyticsEvents.trackActivityShare(event);
    }

    /**
     * contentId goes into bannerId, as it does in reportActivityAuthorPage.
     */
    public static void reportActivityFollow(long contentId, long authorId) {
        ActivityFollowEvent event = new ActivityFollowEvent();
        event.bannerId = contentId;
        event.authorId = authorId;
        AnalyticsEvents.trackActivityFollow(event);
    }

    public static void reportActivityAuthorPage(long contentId, long authorId) {
        ActivityAuthorPageEvent event = new ActivityAuthorPageEvent();
        event.bannerId = contentId;
        event.authorId = authorId;
        AnalyticsEvents.trackActivityAuthorPage(event);
    }

    /**
     * An empty source page becomes StatHelper.emptyEvent. pageName and exposureTime pass through
     * unchanged.
     */
    public static void reportExposureAllPage(String pageName, String sourcePage, long exposureTime) {
        AnalyticsEvents.trackExposureAllPage(pageName, TextUtils.isEmpty(sourcePage) ? StatHelper.emptyEvent : sourcePage, exposureTime);
    }

    public static void reportSearchKeyword(String keyword) {
        AnalyticsEvents.trackFindAll(keyword);
    }

    public static void reportFindBanner(long bannerId, int position) {
        AnalyticsEvents.trackFindBanner(bannerId, position);
    }

    public static void reportFindTag(String tagName, int source, int position) {
        AnalyticsEvents.trackFindTag(tagName, source, position);
    }

    public static void reportFindFocusAuthor(String pageName, long authorId) {
        AnalyticsEvents.trackFindFocusAuthor(pageName, authorId);
    }

    /**
     * Forwards the tag name to trackUserCenter.
     */
    public static void reportTagClick(String tagName) {
        AnalyticsEvents.trackUserCenter(tagName);
    }

    public static void reportSignIn() {
        AnalyticsEvents.trackSignIn();
    }


    /**
     * Forwards the page name to trackSetting.
     */
    public static void reportPageView(String pageName) {
        AnalyticsEvents.trackSetting(pageName);
    }

    /**
     * Forwards the tag name to trackPageLogin.
     */
    public static void reportBannerClick(String tagName) {
        AnalyticsEvents.trackPageLogin(tagName);
    }

    public static void reportSlideVideoPage(int second) {
        AnalyticsEvents.trackSlideVideoPage(second);
    }

    /**
     * StatHelper.eventNameOf first turns the int type into an event name.
     */
    public static void reportNews(int type) {
        AnalyticsEvents.trackNews(StatHelper.eventNameOf(type));
    }

    /**
     * Writes an error-level log line with the tag "dev", using StatHelper.sourceNameOf only for
     * the log text. The tracking call then gets the raw type.
     */
    public static void reportSplashExposure(int splashId, int type, String clickType) {
        Log.e("dev", "splashExposureClick - spalshId:" + splashId + ", splashType:" + StatHelper.sourceNameOf(type, clickType) + ", clickType:" + clickType);
        AnalyticsEvents.trackSplashExposure(splashId, type, clickType);
    }

    /**
     * The type argument is stored as the tag id.
     */
    public static void reportAllTagClick(int type, String tagName, long authorId, String authorName, long contentId, String contentTitle, int
            contentType, String pageName) {
        AllTagClickEvent event = new AllTagClickEvent();
        event.tagId = type;
        event.tagName = tagName;
        event.authorId = authorId;
        event.authorName = authorName;
        event.contentId = contentId;
        event.contentTitle = contentTitle;
        event.contentType = contentType;
        event.pageName = pageName;
        AnalyticsEvents.trackAllTagClick(event);
    }

    /**
     * Uses the same field mapping as reportAllTagClick but sends a shield event.
     */
    public static void reportShieldAllTagClick(int type, String tagName, long authorId, String authorName, long contentId, String contentTitle, int
            contentType, String pageName) {
        ShieldAllTagClickEvent event = new ShieldAllTagClickEvent();
        event.tagId = type;
        event.tagName = tagName;
        event.authorId = authorId;
        event.authorName = authorName;
        event.contentId = contentId;
        event.contentTitle = contentTitle;
        event.contentType = contentType;
        event.pageName = pageName;
        AnalyticsEvents.trackShieldAllTagClick(event);
    }

    public static void reportContentDetailClick(long contentId, String contentTitle, long authorId, String authorName, int contentType, String
            pageName) {
        ContentDetailClickEvent event = new ContentDetailClickEvent();
        event.contentId = contentId;
        event.contentTitle = contentTitle;
        event.authorId = authorId;
        event.authorName = authorName;
        event.contentType = contentType;
        event.pageName = pageName;
        AnalyticsEvents.trackContentDetailClick(event);
    }

    public static void reportVideoPlayClick(long contentId, String contentTitle, long authorId, String authorName, String pageName) {
        VideoPlayClickEvent event = new VideoPlayClickEvent();
        event.contentId = contentId;
        event.contentTitle = contentTitle;
        event.authorId = authorId;
        event.authorName = authorName;
        event.pageName = pageName;
        AnalyticsEvents.trackVideoPlayClick(event);
    }

    // ---- Entry points under the names the screens call; most hand over to the methods above ----

    /**
     * Opens the author's page and reports the click (same as reportAuthorClickAndOpen).
     */
    public static void reportAuthorClick(Author author, long contentId, BaseFragment fragment, BaseActivity activity) {
        reportAuthorClickAndOpen(author, contentId, fragment, activity);
    }

    /**
     * Same as reportAuthorClickAndOpen.
     */
    public static void onAuthorClick(Author author, long contentId, BaseFragment fragment, BaseActivity activity) {
        reportAuthorClickAndOpen(author, contentId, fragment, activity);
    }

    /**
     * The follow button of an author was tapped; newFocus is the state asked for.
     */
    public static void reportFocusClick(Author author, long contentId, String pageName, int newFocus) {
        reportAuthorFocus(author, contentId, pageName, newFocus);
    }

    /**
     * An author was followed from the find page or the liked-authors list.
     */
    public static void reportAuthorFocus(String authorName, long authorId) {
        // authorName is passed in the pageName slot of reportFindFocusAuthor.
        reportFindFocusAuthor(authorName, authorId);
    }

    /**
     * A named click of the find page or of an author list ("hot_author_focus", ...).
     */
    public static void reportEvent(String type) {
        // Calls trackFindAll, the same call that reportSearchKeyword makes.
        AnalyticsEvents.trackFindAll(type);
    }

    /**
     * Follow ("subscribe") or unfollow ("un_subscribe") on the video play page.
     */
    public static void reportSubscribe(long authorId, String authorName, long contentId, String pageName, String action) {
        // The content title is sent empty.
        sendVideoPlayClick(authorId, authorName, contentId, "", pageName, action);
    }

    /**
     * A button of the video play page (hit type such as "share" or "danmu").
     */
    public static void reportAction(long authorId, String authorName, long contentId, String contentTitle, String action) {
        // The page name is sent empty.
        sendVideoPlayClick(authorId, authorName, contentId, contentTitle, "", action);
    }

    /**
     * A button of a content detail page.
     */
    public static void reportAction(long authorId, String authorName, long contentId, String contentTitle, int contentType, String action) {
        // pageName is not set here, unlike reportContentDetailClick, and action is set instead.
        ContentDetailClickEvent event = new ContentDetailClickEvent();
        event.authorId = authorId;
        event.authorName = authorName;
        event.contentId = contentId;
        event.contentTitle = contentTitle;
        event.contentType = contentType;
        event.action = action;
        AnalyticsEvents.trackContentDetailClick(event);
    }

    /**
     * Same as the six-argument reportAction.
     */
    public static void reportClick(long authorId, String authorName, long contentId, String contentTitle, int contentType, String action) {
        reportAction(authorId, authorName, contentId, contentTitle, contentType, action);
    }

    /**
     * Shared by reportSubscribe and reportAction to build a video play click event that carries an
     * action.
     */
    private static void sendVideoPlayClick(long authorId, String authorName, long contentId, String contentTitle, String pageName, String action) {
        VideoPlayClickEvent event = new VideoPlayClickEvent();
        event.authorId = authorId;
        event.authorName = authorName;
        event.contentId = contentId;
        event.contentTitle = contentTitle;
        event.pageName = pageName;
        event.action = action;
        AnalyticsEvents.trackVideoPlayClick(event);
    }

    /**
     * An author was followed on the campaign page bannerId.
     */
    public static void reportMarkAuthor(long bannerId, long authorId) {
        reportActivityFollow(bannerId, authorId);
    }

    /**
     * An author page was opened from the campaign page bannerId.
     */
    public static void reportViewArt(long bannerId, long authorId) {
        reportActivityAuthorPage(bannerId, authorId);
    }

    /**
     * The server refused the session token (answer 401).
     */
    public static void reportUnauthorized(String message) {
        reportTokenLoss(message);
    }

    /**
     * A detail screen was opened from a channel source (push, message, link).
     */
    public static void reportSourceOpen(ContentDetail detail, String sourcePage, long duration, long playtime) {
        reportDetailClick(detail, sourcePage, duration, playtime);
    }

    /**
     * Works the same as reportDetailClick: duration and playtime fill the event's duration and
     * playtime.
     */
    public static void reportDetailOpen(ContentDetail detail, String sourcePage, long duration, long playtime) {
        reportDetailClick(detail, sourcePage, duration, playtime);
    }

    /**
     * Also the same as reportDetailClick.
     */
    public static void reportChannelSource(ContentDetail detail, String sourcePage, long duration, long playtime) {
        reportDetailClick(detail, sourcePage, duration, playtime);
    }

    /**
     * An inline video was played long enough to count as read; duration is its length and
     * position the point reached (ms).
     */
    public static void reportContentRead(Content content, int pos, String pageName, String sourcePage, int action, long duration, long position) {
        // duration and position reach the event as its duration and playtime.
        reportContentClick(content, pos, pageName, sourcePage, action, duration, position);
    }

    /**
     * A video of the video screen was played long enough to count as read.
     */
    public static void reportPlayValid(ContentRecommend recommend, String sourcePage, long duration, long position) {
        // Goes through reportRecommendDetailClick, so the request id and algorithm version are
        // empty and position becomes playtime.
        reportRecommendDetailClick(recommend, sourcePage, duration, position);
    }

    /**
     * Same as sendContentClick.
     */
    public static void reportContentClick(long contentId, String title, int contentType, int pos, String channelName, int action, long authorId, String requestId, String algoVersion, String sourcePage, long duration, long playtime) {
        sendContentClick(contentId, title, contentType, pos, channelName, action, authorId, requestId, algoVersion, sourcePage, duration, playtime);
    }

    /**
     * A tag of a content opened the search for it (same fields as reportAllTagClick).
     */
    public static void reportContentSearch(int tagId, String tagName, long authorId, String authorName, long contentId, String contentTitle, int contentType, String pageName) {
        reportAllTagClick(tagId, tagName, authorId, authorName, contentId, contentTitle, contentType, pageName);
    }

    /**
     * A tag of a content was shielded (same fields as reportShieldAllTagClick).
     */
    public static void reportDetailLike(int tagId, String tagName, long authorId, String authorName, long contentId, String contentTitle, int contentType, String pageName) {
        // Sends a shield tag event through reportShieldAllTagClick. The ContentDetail overload
        // with this name sends a feedback event instead.
        reportShieldAllTagClick(tagId, tagName, authorId, authorName, contentId, contentTitle, contentType, pageName);
    }

    /**
     * A search; type is the kind (hot word, tag ...).
     */
    public static void reportSearch(String searchId, String type, String keyword, String pageName, String sourcePage) {
        // Unlike sendSearch, this sets searchId and pageName, and clears the request id and
        // algorithm version.
        SearchEvent event = new SearchEvent();
        event.searchId = searchId;
        event.type = type;
        event.keyword = keyword;
        event.pageName = pageName;
        event.sourcePage = TextUtils.isEmpty(sourcePage) ? StatHelper.emptyEvent : sourcePage;
        event.requestId = "";
        event.algoVersion = "";
        AnalyticsEvents.trackSearch(event);
    }

    /**
     * Like on the video screen; type is where the button was.
     */
    public static void reportLike(ContentRecommend recommend, String type, String sourcePage) {
        reportRecommendLike(recommend, type, sourcePage);
    }

    /**
     * Like on an article screen; type is where the button was.
     */
    public static void reportLike(ContentDetail detail, String sourcePage, String type, String requestId, String algoVersion) {
        // Note the argument order: sourcePage comes before type here but after it in
        // reportContentLike.
        reportContentLike(detail, type, sourcePage, requestId, algoVersion);
    }

    /**
     * A danmu sent on the video screen; type is where it was sent from.
     */
    public static void reportDanmu(ContentRecommend recommend, String text, String sourcePage, String type) {
        // type and sourcePage swap places when forwarded.
        reportRecommendDanmaku(recommend, text, type, sourcePage);
    }

    /**
     * A danmu sent on an article screen; type is where it was sent from.
     */
    public static void reportDanmu(ContentDetail detail, String text, String sourcePage, String type, String requestId, String algoVersion) {
        // type and sourcePage swap places when forwarded to reportDanmaku.
        reportDanmaku(detail, text, type, sourcePage, requestId, algoVersion);
    }

    /**
     * A share from the video screen; status 1 success, 0 failure; type is where it started.
     */
    public static void reportShare(ContentRecommend recommend, String shareTo, int status, String sourcePage, String type) {
        // type and sourcePage swap places when forwarded.
        reportRecommendShare(recommend, shareTo, status, type, sourcePage);
    }

    /**
     * A share from an article screen; status 1 success, 0 failure; type is where it started.
     */
    public static void reportShare(ContentDetail detail, String shareTo, int status, String sourcePage, String type, String requestId, String algoVersion) {
        // type and sourcePage swap places when forwarded to reportContentShare.
        reportContentShare(detail, shareTo, status, type, sourcePage, requestId, algoVersion);
    }

    /**
     * How far an article was read: progress in percent after duration ms on the page.
     */
    public static void reportReadProgress(ContentDetail detail, int browseType, int progress, long duration, String pageName, String sourcePage, String requestId, String algoVersion) {
        reportBrowseProgress(detail, browseType, progress, duration, pageName, sourcePage, requestId, algoVersion);
    }

    /**
     * Time spent on a page, in ms. Pages report when they are left (the fragments and screens
     * under this name; BaseFragment called it by its obfuscated name a).
     */
    public static void reportPageStay(long duration, long startTime, long endTime, String pageName, String sourcePage, long contentId, long channelId, String algoVersion) {
        // Nothing is sent for a zero or negative duration or for an empty page name. For example,
        // a duration of 0 drops the report even when a page name is given. contentId and channelId
        // are not checked.
        if (duration <= 0 || TextUtils.isEmpty(pageName)) return;
        PageStayTimeEvent event = new PageStayTimeEvent();
        event.duration = duration;
        event.startTime = startTime;
        event.endTime = endTime;
        event.pageName = pageName;
        event.sourcePage = TextUtils.isEmpty(sourcePage) ? StatHelper.emptyEvent : sourcePage;
        event.contentId = contentId;
        event.channelId = channelId;
        event.algoVersion = algoVersion;
        AnalyticsEvents.trackPageStayTime(event);
    }

    /**
     * Same as reportPageStay.
     */
    public static void reportStay(long duration, long startTime, long endTime, String pageName, String sourcePage, long contentId, long channelId, String algoVersion) {
        reportPageStay(duration, startTime, endTime, pageName, sourcePage, contentId, channelId, algoVersion);
    }

    /**
     * A video of the video screen stopped at percent of its length (duration ms).
     */
    public static void reportPlayPercent(ContentRecommend recommend, int channelId, int percent, long duration, int token, String sourcePage, String pageName, String requestId, String algoVersion) {
        // rate and duration both receive the percent, while playTime receives the length in ms.
        // complete gets the first label only at exactly 100 percent. The author uid is 0 when
        // there is no author.
        if (recommend != null) {
            VideoPlayEvent event = new VideoPlayEvent();
            event.channelId = channelId;
            event.contentId = recommend.contentId;
            event.contentTitle = recommend.title;
            event.authorId = recommend.author != null ? recommend.author.uid : 0;
            event.rate = percent;
            event.duration = percent;
            event.playTime = duration;
            event.token = token;
            event.complete = percent == 100 ? "完成" : "未完成";
            event.requestId = requestId;
            event.algoVersion = algoVersion;
            event.pageName = pageName;
            event.sourcePage = TextUtils.isEmpty(sourcePage) ? StatHelper.emptyEvent : sourcePage;
            AnalyticsEvents.trackVideoPlay(event);
        }
    }

    /**
     * How many videos were slid through on the video screen.
     */
    public static void reportViewedCount(int count) {
        // count is passed as trackSlideVideoPage's only argument.
        reportSlideVideoPage(count);
    }

    /**
     * A feed page of a channel was loaded (same fields as reportContentRefresh).
     */
    public static void reportFeed(int channelId, String channelName, String refreshId, String refreshType, String pageName, String contentIdList, String requestId, String algoVersion) {
        // The parameters are reordered into reportContentRefresh's order, so EventTracker is
        // notified as well.
        reportContentRefresh(channelId, channelName, refreshId, requestId, algoVersion, contentIdList, refreshType, pageName);
    }

    /**
     * Same as reportFeed, for the recommended feed.
     */
    public static void reportLoad(int channelId, String channelName, String refreshId, String refreshType, String pageName, String contentIdList, String requestId, String algoVersion) {
        // Reorders in the same way as reportFeed.
        reportContentRefresh(channelId, channelName, refreshId, requestId, algoVersion, contentIdList, refreshType, pageName);
    }

    public static void reportTabSelected(int channelId, String channelName, int pos) {
        reportChannelClick(channelId, channelName, pos);
    }

    /**
     * Channels added and removed, comma separated ids.
     */
    public static void reportTabChanges(String addIds, String delIds) {
        reportChannelManage(addIds, delIds);
    }

    public static void reportBannerItemClick(long bannerId, int pos) {
        reportFindBanner(bannerId, pos);
    }

    /**
     * tagId goes in as reportFindTag's source argument.
     */
    public static void reportTagExposure(String tagName, int tagId, int pos) {
        reportFindTag(tagName, tagId, pos);
    }

    /**
     * A message of the user centre was opened (type 1..4, see StatHelper.eventNameOf).
     */
    public static void reportMessageClick(int type) {
        reportNews(type);
    }

    /**
     * End of the guide: sex, the chosen tag ids and the followed author uids (comma separated).
     */
    public static void reportGuideSubscribe(int sex, String tagIds, String authorIds) {
        // Only sex, tags and authors are set here, so step, uid and page keep the event's
        // defaults.
        UserGuideEvent event = new UserGuideEvent();
        event.sex = sex;
        event.tags = tagIds;
        event.authors = authorIds;
        AnalyticsEvents.trackUserGuide(event);
    }

    /**
     * The daily check-in button was tapped (reported as the sign-in click).
     */
    public static void flush() {
        reportSignIn();
    }
}
