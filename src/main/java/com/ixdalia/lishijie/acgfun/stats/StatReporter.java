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
 * Static entry points that build event beans and hand them to StatTracker. A null main object
 * (content, detail, author or recommend) sends nothing. Several methods replace an empty type or
 * source page with StatHelper.emptyEvent before tracking.
 */
public class StatReporter {

    /**
     * The recommend is converted by StatHelper.recommendToInfo. If that yields null or an empty
     * source page, reportEvent sends nothing.
     */
    public static void reportRecommendClick(ContentRecommend recommend, String sourcePage) {
        reportEvent(StatHelper.recommendToInfo(recommend, sourcePage));
    }

    /**
     * Exposures without a source page are dropped rather than sent with a placeholder;
     * StatHelper.isEmpty decides what counts as empty.
     */
    public static void reportEvent(ContentExposureEvent event) {
        if (event != null && !StatHelper.isEmpty(event.sourcePage))
            StatTracker.trackContentExposure(event);
    }

    public static void reportContentClick(Content content, int pos, String pageName, String sourcePage, int action, long start, long end) {
        if (content != null) {
            // Content with no author is reported with author id -1.
            long uid = content.author != null ? content.author.uid : -1;
            sendContentClick(content.contentId, content.title, content.type, pos, pageName, action, uid, content.requestId, content.algoVersion, sourcePage, start, end);
        }
    }

    public static void reportDetailClick(ContentDetail detail, String sourcePage, long start, long end) {
        if (detail != null) {
            long uid = detail.author != null ? detail.author.uid : -1;
            // Detail clicks have no list position, action or channel, so pos and action are -1 and
            // the channel name is "".
            sendContentClick(detail.contentId, detail.title, detail.type, -1, "", -1, uid, detail.requestId, detail.algoVersion, sourcePage, start, end);
        }
    }

    public static void reportRecommendDetailClick(ContentRecommend recommend, String sourcePage, long start, long end) {
        if (recommend != null) {
            long uid = recommend.author != null ? recommend.author.uid : -1;
            // No request id or algorithm version is taken from the recommend, so both go out as
            // "".
            sendContentClick(recommend.contentId, recommend.title, recommend.type, -1, "", -1, uid, "", "", sourcePage, start, end);
        }
    }

    /**
     * Unlike most methods here, sourcePage is stored as given; an empty value is not swapped for
     * StatHelper.emptyEvent.
     */
    public static void sendContentClick(long contentId, String title, int contentType, int pos, String channelName, int action, long authorId, String requestId, String algoVersion, String sourcePage, long start, long end) {
        ContentClickEvent event = new ContentClickEvent();
        event.contentId = contentId;
        event.title = title;
        event.contentType = contentType;
        event.pos = pos;
        event.channelName = channelName;
        event.action = action;
        event.authorId = authorId;
        event.requestId = requestId;
        event.algoVersion = algoVersion;
        event.start = start;
        event.end = end;
        event.sourcePage = sourcePage;
        StatTracker.trackContentClick(event);
    }

    public static void sendSearch(String onlineType, String searchType, String searchContent, String requestId, String algoVersion) {
        SearchEvent se = new SearchEvent();
        se.onlineType = onlineType;
        se.searchType = searchType;
        se.searchContent = searchContent;
        // Search events always leave page name and source page as "".
        se.pageName = "";
        se.sourcePage = "";
        se.requestId = requestId;
        se.algoVersion = algoVersion;
        StatTracker.trackSearch(se);
    }

    public static void reportAuthorClick(Author author, long contentId, String pageName) {
        if (author != null) {
            AuthorClickEvent event = new AuthorClickEvent();
            event.authorId = author.uid;
            event.authorName = author.name;
            event.contentId = contentId;
            event.pageName = pageName;
            StatTracker.trackAuthorClick(event);
        }
    }

    /**
     * The page name comes from the fragment if there is one, else from the activity, else "".
     * EventTracker is told about the click even when author is null. Only a non-null author opens
     * AuthorActivity.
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

    public static void reportAuthorFocus(Author author, long contentId, String pageName, int focus) {
        if (author != null) {
            AuthorFocusEvent event = new AuthorFocusEvent();
            event.authorId = author.uid;
            event.authorName = author.name;
            event.contentId = contentId;
            event.pageName = pageName;
            event.focus = focus;
            StatTracker.trackAuthorFocus(event);
        }
    }

    public static void reportBrowseProgress(ContentDetail detail, int browseType, int rate, long duration, String pageName, String
            sourcePage, String requestId, String algoVersion) {
        if (detail != null) {
            BrowseProgressEvent event = new BrowseProgressEvent();
            event.browseType = browseType;
            event.contentId = detail.contentId;
            event.title = detail.title;
            event.contentType = detail.type;
            event.rate = rate;
            event.duration = duration;
            event.requestId = requestId;
            event.algoVersion = algoVersion;
            // With no author, the authorId field keeps its default value.
            if (detail.author != null)
                event.authorId = detail.author.uid;
            event.pageName = pageName;
            event.sourcePage = TextUtils.isEmpty(sourcePage) ? StatHelper.emptyEvent : sourcePage;
            StatTracker.trackBrowseProgress(event);
        }
    }

    /**
     * The recommend is converted by StatHelper.recommendToDetail; request id and algorithm version
     * go out as "".
     */
    public static void reportRecommendLike(ContentRecommend recommend, String type, String sourcePage) {
        reportContentLike(StatHelper.recommendToDetail(recommend), type, sourcePage, "", "");
    }

    public static void reportContentLike(ContentDetail detail, String type, String sourcePage, String requestId, String algoVersion) {
        // EventTracker is called before the null check, so it also receives a null detail.
        EventTracker.onContentLike(detail, sourcePage);
        if (detail != null) {
            ContentLikeEvent event = new ContentLikeEvent();
            event.contentId = detail.contentId;
            event.title = detail.title;
            event.contentType = detail.type;
            if (detail.author != null)
                event.authorId = detail.author.uid;
            event.selfLike = detail.selfLike;
            event.requestId = requestId;
            event.algoVersion = algoVersion;
            // Only type gets the emptyEvent placeholder; sourcePage is passed as given.
            event.type = TextUtils.isEmpty(type) ? StatHelper.emptyEvent : type;
            event.sourcePage = sourcePage;
            StatTracker.trackContentLike(event);
        }
    }

    /**
     * Same conversion as reportRecommendLike; request id and algorithm version go out as "".
     */
    public static void reportRecommendDanmaku(ContentRecommend recommend, String text, String type, String sourcePage) {
        reportDanmaku(StatHelper.recommendToDetail(recommend), text, type, sourcePage, "", "");

    }

    public static void reportDanmaku(ContentDetail detail, String text, String type, String sourcePage, String requestId, String algoVersion) {
        // As in reportContentLike, EventTracker runs even for a null detail.
        EventTracker.onDanmaku(detail, sourcePage);
        if (detail != null) {
            ContentDanmakuEvent event = new ContentDanmakuEvent();
            event.contentId = detail.contentId;
            event.title = detail.title;
            event.contentType = detail.type;
            if (detail.author != null)
                event.authorId = detail.author.uid;
            event.text = text;
            event.requestId = requestId;
            event.algoVersion = algoVersion;
            event.type = TextUtils.isEmpty(type) ? StatHelper.emptyEvent : type;
            event.sourcePage = sourcePage;
            StatTracker.trackDanmaku(event);
        }
    }

    public static void reportRecommendShare(ContentRecommend recommend, String shareTo, int status, String type, String sourcePage) {
        reportContentShare(StatHelper.recommendToDetail(recommend), shareTo, status, type, sourcePage, "", "");
    }

    public static void reportContentShare(ContentDetail detail, String shareTo, int status, String type, String sourcePage, String requestId, String algoVersion) {
        // EventTracker is told about the share and its status even when detail is null.
        EventTracker.onContentShare(detail, shareTo, status, sourcePage);
        if (detail != null) {
            ContentShareEvent event = new ContentShareEvent();
            event.contentId = detail.contentId;
            event.title = detail.title;
            event.contentType = detail.type;
            if (detail.author != null)
                event.authorId = detail.author.uid;
            event.shareTo = shareTo;
            event.status = status;
            event.requestId = requestId;
            event.algoVersion = algoVersion;
            event.type = TextUtils.isEmpty(type) ? StatHelper.emptyEvent : type;
            event.sourcePage = sourcePage;
            StatTracker.trackContentShare(event);
        }
    }

    /**
     * Records a ContentFeedbackEvent carrying the reason and reason id; no source page or page
     * name is set on it.
     */
    public static void reportDetailLike(ContentDetail detail, String reason, String reasonId, String type, String requestId, String algoVersion) {
        if (detail != null) {
            ContentFeedbackEvent event = new ContentFeedbackEvent();
            event.contentId = detail.contentId;
            event.title = detail.title;
            event.contentType = detail.type;
            if (detail.author != null)
                event.authorId = detail.author.uid;
            event.reason = reason;
            event.requestId = requestId;
            event.algoVersion = algoVersion;
            event.reasonId = reasonId;
            event.type = TextUtils.isEmpty(type) ? StatHelper.emptyEvent : type;
            StatTracker.trackContentFeedback(event);
        }
    }

    public static void reportRecommendVideoPlay(ContentRecommend recommend, int rate, int duration, long playTime, int token, String sourcePage, String requestId, String algoVersion, String page) {
        if (recommend != null) {
            // A recommend with no author is reported with author id 0 here, not -1 as in the click
            // reports.
            long uid = recommend.author != null ? recommend.author.uid : 0;
            reportVideoPlay(recommend.contentId, recommend.title, uid, rate, duration, playTime, token, sourcePage, requestId, algoVersion, page);
        }
    }

    public static void reportVideoPlay(long contentId, String title, long authorId, int rate, int duration, long playTime, int token, String sourcePage, String requestId, String algoVersion,String page) {
        VideoPlayEvent event = new VideoPlayEvent();
        event.rate = rate;
        event.contentId = contentId;
        event.title = title;
        event.authorId = authorId;
        event.duration = duration;
        event.playTime = playTime;
        event.token = token;
        event.algoVersion = algoVersion;
        event.page = page;
        // Only a duration of exactly 100 counts as complete: 100 gives "完成", while 99 or 101 gives
        // "未完成". The rate argument plays no part.
        event.complete = duration == 100 ? "完成" : "未完成";
        event.requestId = requestId;
        event.sourcePage = TextUtils.isEmpty(sourcePage) ? StatHelper.emptyEvent : sourcePage;
        StatTracker.trackVideoPlay(event);
    }

    public static void reportAppStayTime(long stayTime, long inTime, long outTime) {
        // A stay time of 0 or less is dropped; inTime and outTime are not checked.
        if (stayTime > 0) {
            AppStayTimeEvent event = new AppStayTimeEvent();
            event.stayTime = stayTime;
            event.inTime = inTime;
            event.outTime = outTime;
            StatTracker.trackAppStayTime(event);
        }
    }

    public static void reportPageStayTime(long channelId, long startTime, long endTime, String contentIdList, String channelType, long requestId, int stayType, String algoVersion) {
        // Requires a positive channel id and start time. endTime is not checked and may be 0.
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
            StatTracker.trackPageStayTime(event);
        }
    }

    public static void reportRegisterApp(String registerType) {
        RegisterAppEvent event = new RegisterAppEvent();
        event.registerType = registerType;
        StatTracker.trackRegisterApp(event);
    }

    public static void reportLoginStatus(String loginType, String displayName, int sex) {
        LoginStatusEvent event = new LoginStatusEvent();
        event.loginType = loginType;
        event.sex = sex;
        event.displayName = displayName;
        StatTracker.trackLoginStatus(event);
    }

    public static void reportLaunchApp() {
        LaunchAppEvent event = new LaunchAppEvent();
        // Launch events always go out with an empty source and launch type.
        event.source = "";
        event.launchType = "";
        StatTracker.trackLaunchApp(event);
    }

    public static void reportChannelClick(int channelId, String channelName, int pos) {
        ChannelClickEvent event = new ChannelClickEvent();
        event.channelId = channelId;
        event.channelName = channelName;
        event.pos = pos;
        StatTracker.trackChannelClick(event);
    }

    public static void reportChannelManage(String addIds, String delIds) {
        ChannelManagerEvent event = new ChannelManagerEvent();
        event.addIds = addIds;
        event.delIds = delIds;
        StatTracker.trackChannelManager(event);
    }

    public static void reportContentRefresh(int channelId, String channelName, String refreshId, String requestId, String algoVersion, String contentIdList, String refreshType, String pageName) {
        // EventTracker receives only the channel name, request id and algorithm version; the full
        // event goes to StatTracker.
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
        StatTracker.trackContentRefresh(event);
    }

    public static void reportVideoError(long contentId, String title, String videoUrl, long errorTime, long errorPos, int errorType, String errorMsg, String
            netType) {
        // each content id reports its video error only once
        if (!SeenIdTracker.getInstance().addUnique(contentId)) {
            // The event is built and sent only when addUnique returns false for this content id.
            VideoErrorEvent event = new VideoErrorEvent();
            event.contentId = contentId;
            event.title = title;
            event.videoUrl = videoUrl;
            event.errorTime = errorTime;
            event.errorPos = errorPos;
            event.errorType = errorType;
            event.errorMsg = errorMsg;
            event.netType = netType;
            StatTracker.trackVideoError(event);
        }
    }

    public static void reportUserGuide(int step, String uid, String page) {
        UserGuideEvent event = new UserGuideEvent();
        event.step = step;
        event.uid = uid;
        event.page = page;
        StatTracker.trackUserGuide(event);
    }

    public static void reportTokenLoss(String str) {
        TokenLossEvent event = new TokenLossEvent();
        event.message = str;
        StatTracker.trackTokenLoss(event);
    }

    public static void reportActivityShare(long contentId, String shareType) {
        ActivityShareEvent event = new ActivityShareEvent();
        event.contentId = contentId;
        event.shareType = shareType;
        StatTracker.trackActivityShare(event);
    }

    public static void reportActivityFollow(long contentId, long authorId) {
        ActivityFollowEvent event = new ActivityFollowEvent();
        event.contentId = contentId;
        event.authorId = authorId;
        StatTracker.trackActivityFollow(event);
    }

    public static void reportActivityAuthorPage(long contentId, long authorId) {
        ActivityAuthorPageEvent event = new ActivityAuthorPageEvent();
        event.contentId = contentId;
        event.authorId = authorId;
        StatTracker.trackActivityAuthorPage(event);
    }

    public static void reportExposureAllPage(String pageName, String sourcePage, long exposureTime) {
        // Passed straight through, except that an empty source page becomes StatHelper.emptyEvent.
        StatTracker.trackExposureAllPage(pageName, TextUtils.isEmpty(sourcePage) ? StatHelper.emptyEvent : sourcePage, exposureTime);
    }

    public static void reportSearchKeyword(String keyword) {
        StatTracker.trackFindAll(keyword);
    }

    public static void reportFindBanner(long bannerId, int position) {
        StatTracker.trackFindBanner(bannerId, position);
    }

    public static void reportFindTag(String tagName, int source, int position) {
        StatTracker.trackFindTag(tagName, source, position);
    }

    public static void reportFindFocusAuthor(String pageName, long authorId) {
        StatTracker.trackFindFocusAuthor(pageName, authorId);
    }

    public static void reportTagClick(String tagName) {
        StatTracker.trackUserCenter(tagName);
    }

    public static void reportSignIn() {
        StatTracker.trackSignIn();
    }


    public static void reportPageView(String pageName) {
        StatTracker.trackSetting(pageName);
    }

    public static void reportBannerClick(String tagName) {
        StatTracker.trackPageLogin(tagName);
    }

    public static void reportSlideVideoPage(int second) {
        StatTracker.trackSlideVideoPage(second);
    }

    public static void reportNews(int type) {
        // The int type is turned into an event name by StatHelper.eventNameOf before tracking.
        StatTracker.trackNews(StatHelper.eventNameOf(type));
    }

    public static void reportSplashExposure(int splashId, int type, String clickType) {
        // Logs at error level under tag "dev" on every call. sourceNameOf is used only for this
        // message; the tracker gets the raw type and click type.
        Log.e("dev", "splashExposureClick - spalshId:" + splashId + ", splashType:" + StatHelper.sourceNameOf(type, clickType) + ", clickType:" + clickType);
        StatTracker.trackSplashExposure(splashId, type, clickType);
    }

    /**
     * Same fields as reportShieldAllTagClick; only the event class and the tracker call differ.
     */
    public static void reportAllTagClick(int type, String tagName, long authorId, String authorName, long contentId, String contentTitle, int
            contentType, String pageName) {
        AllTagClickEvent event = new AllTagClickEvent();
        event.type = type;
        event.tagName = tagName;
        event.authorId = authorId;
        event.authorName = authorName;
        event.contentId = contentId;
        event.contentTitle = contentTitle;
        event.contentType = contentType;
        event.pageName = pageName;
        StatTracker.trackAllTagClick(event);
    }

    public static void reportShieldAllTagClick(int type, String tagName, long authorId, String authorName, long contentId, String contentTitle, int
            contentType, String pageName) {
        ShieldAllTagClickEvent event = new ShieldAllTagClickEvent();
        event.type = type;
        event.tagName = tagName;
        event.authorId = authorId;
        event.authorName = authorName;
        event.contentId = contentId;
        event.contentTitle = contentTitle;
        event.contentType = contentType;
        event.pageName = pageName;
        StatTracker.trackShieldAllTagClick(event);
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
        StatTracker.trackContentDetailClick(event);
    }

    public static void reportVideoPlayClick(long contentId, String contentTitle, long authorId, String authorName, String pageName) {
        VideoPlayClickEvent event = new VideoPlayClickEvent();
        event.contentId = contentId;
        event.contentTitle = contentTitle;
        event.authorId = authorId;
        event.authorName = authorName;
        event.pageName = pageName;
        StatTracker.trackVideoPlayClick(event);
    }
}
