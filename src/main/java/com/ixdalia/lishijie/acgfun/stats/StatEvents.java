/*
 * Groups the string names and values sent to statistics reporting into nested interfaces, one per
 * screen or feature. Fields in an interface are implicitly public static final compile-time
 * constants, so callers get the text inlined, and changing a value needs those callers rebuilt.
 * The same text can appear in several groups; for example, video_full is in PlayerEvents,
 * DetailEvents and ShareEvents. The group used, not the string alone, therefore carries the
 * meaning.
 */
package com.ixdalia.lishijie.acgfun.stats;

public class StatEvents {

    /**
     * Skin reporting uses skin as the event, with auto and click as two distinct values that a
     * receiver tells apart only by this exact text.
     */
    public interface SkinEvents {
        String skinEvent = "skin";
        String autoEvent = "auto";
        String clickEvent = "click";
    }

    /**
     * Login steps and methods. The social values qq, wechat and weibo here are compared as text
     * elsewhere, so they cannot be swapped with LoginTypeEvents, where wechatType holds wchat.
     */
    public interface LoginEvents {
        String getCode = "get_code";
        String loginTypePhone = "login_type_phone";
        String loginTypePassword = "login_type_password";
        String userProtocol = "user_protocol";
        String phoneLogin = "phone_login";
        String passwordLogin = "password_login";
        String qqLogin = "qq";
        String wechatLogin = "wechat";
        String weiboLogin = "weibo";
    }

    /**
     * StatHelper.eventNameOf maps the numeric types 1 to 4 onto these four values in declaration
     * order; for example, type 3 gives danmaku_new_reply.
     */
    public interface NotifyEvents {
        String contentNewLike = "content_new_like";
        String danmakuNewLike = "danmaku_new_like";
        String danmakuNewReply = "danmaku_new_reply";
        String contentNewDanmaku = "content_new_danmaku";
    }

    /**
     * Login method values. password and phone match the words in LoginEvents' loginType names, and
     * qqType and weiboType match qqLogin and weiboLogin. wechatType holds wchat while wechatLogin
     * holds wechat, so code that maps one group to the other must go through the constants, not
     * shared text.
     */
    public interface LoginTypeEvents {
        String passwordType = "password";
        String phoneType = "phone";
        String qqType = "qq";
        String wechatType = "wchat";
        String weiboType = "weibo";
    }

    /**
     * Player locations. detail_content is the same text as ContentPageEvents.detailContentPage,
     * and video_full also appears in DetailEvents and ShareEvents.
     */
    public interface PlayerEvents {
        String videoFull = "video_full";
        String detailContent = "detail_content";
        String reply = "reply";
    }

    /**
     * Page names for content are single lowercase words, except detail_content; search here is the
     * same text as TrackEvents.searchTrack.
     */
    public interface ContentPageEvents {
        String mainPage = "main";
        String detailContentPage = "detail_content";
        String authorPage = "author";
        String searchPage = "search";
        String likePage = "like";
    }

    /**
     * Positions in the detail view. ShareEvents repeats these three values exactly and adds
     * h5_share, so a receiver needs the event name to tell a detail action from a share.
     */
    public interface DetailEvents {
        String detailUnderContent = "detail_under_content";
        String detailBottom = "detail_bottom";
        String videoFull = "video_full";
    }

    public interface ShareEvents {
        String detailUnderContent = "detail_under_content";
        String detailBottom = "detail_bottom";
        String videoFull = "video_full";
        String h5Share = "h5_share";
    }

    /**
     * Two search entry points: a hot tag or a history entry.
     */
    public interface SearchEvents {
        String tagHot = "tag_hot";
        String historySearch = "history_search";
    }

    /**
     * Player control actions, mostly in pairs: play and pause, open and close danmu, like and
     * unlike, subscribe and un_subscribe, favorite and un_favorite, mode_to_full and
     * mode_to_vertical. Reports carry the value text, not the constant name; for example,
     * dragProgress sends drap_progress. send_danmu also appears as DanmuEvents.sendDanmuEvent.
     */
    public interface PlayerControlEvents {
        String play = "play";
        String pause = "pause";
        String closeDanmu = "close_danmu";
        String openDanmu = "open_danmu";
        String sendDanmu = "send_danmu";
        String share = "share";
        String like = "like";
        String unlike = "unlike";
        String modeToFull = "mode_to_full";
        String modeToVertical = "mode_to_vertical";
        String dragProgress = "drap_progress";
        String gestureRight = "gesture_right";
        String gestureLeft = "gesture_left";
        String avatar = "avatar";
        String subscribeFlay = "subscribe_flay";
        String subscribe = "subscribe";
        String unsubscribe = "un_subscribe";
        String favorite = "favorite";
        String unfavorite = "un_favorite";
    }


    /**
     * Actions on danmu and images, in blank-line blocks: image actions; graphic and video danmu
     * toggles with share and zoom; like toggles and sending; tags; author actions; actions on a
     * single danmu.
     */
    public interface DanmuEvents {
        String recommendContent = "recommend_content";
        String sharePhotoToFriend = "share_photo_to_friend";
        String sendPhotoAsExpression = "send_photo_as_expression";
        String setPhotoAsWallpaper = "set_photo_as_wallpaper";
        String savePhoto = "save_photo";

        /**
         * Graphic and video danmu toggles are separate values, so the same action in the two
         * players is reported differently.
         */
        String graphicCloseAllDanmu = "graphic_close_all_danmu";
        String graphicOpenAllDanmu = "graphic_open_all_danmu";
        String graphicOpenDanmuHalfScreen = "graphic_open_danmu_half_screen";
        String graphicOpenDanmuFullScreen = "graphic_open_danmu_full_screen";
        String graphicOpenOneDanmu = "graphic_open_one_danmu";
        String graphicCloseOneDanmu = "graphic_close_one_danmu";
        String videoCloseAllDanmu = "video_close_all_danmu";
        String videoOpenAllDanmu = "video_open_all_danmu";
        String shareUnderAuthor = "share_under_author";
        String shareOnBottom = "share_on_bottom";
        String graphicZoomImage = "graphic_zoom_image";

        String likeUpAuthor = "like_up_author";
        String unlikeUpAuthor = "unlike_up_author";
        String likeOnBottom = "like_on_bottom";
        String unlikeOnBottom = "unlike_on_bottom";
        String sendDanmuEvent = "send_danmu";

        String tagEvent = "tag";
        String shieldTag = "shield_tag";

        String authorAvatar = "author_avatar";
        String subscribeAuthor = "subscribe_author";
        String subscribeAuthorSecond = "subscribe_author";
        String unsubscribeAuthor = "unsubscribe_author";

        String danmuReport = "danmu_report";
        String danmuReportSuccess = "danmu_report_success";
        String danmuLike = "danmu_like";
        String danmuReply = "danmu_reply";
    }

    /**
     * Home screen actions. The focus names pair an add, ending in _focus, with a delete, starting
     * del_, for hot authors and for liked authors.
     */
    public interface HomeEvents {
        String banner = "banner";
        String hotTag = "hot_tag";
        String hotAuthor = "hot_author";
        String hotAuthorFocus = "hot_author_focus";
        String delHotAuthorFocus = "del_hot_author_focus";
        String likeAuthor = "like_author";
        String mySubscribe = "my_subscribe";
        String likeAuthorFocus = "like_author_focus";
        String delLikeAuthorFocus = "del_like_author_focus";
        String hotAuthorAvatar = "hot_author_avatar";
        String likeAuthorAvatar = "like_author_avatar";
    }

    /**
     * Page names for exposure reporting. Values begin with either page_ or Page_, and string
     * comparison is case-sensitive, so a receiver must match each value exactly. pageSplash and
     * pageSplashActivity are separate values, as are pageMyLike and pageMyLikeActivity.
     */
    public interface PageEvents {
        String pageMain = "page_main";
        String pageMainCommand = "page_main_command";
        String pageMainChannel = "page_main_channel";
        String pageVideoPlay = "page_video_play";
        String pageChannel = "page_channel";
        String pageFollow = "page_follow";
        String pageActivityH5 = "page_activity_h5";
        String pageSearch = "Page_search";
        String pageSearchResultGeneral = "page_search_result_general";
        String pageSearchResultAuthor = "page_search_result_author";
        String pageSearchResultVideo = "page_search_result_video";
        String pageSearchResultArticle = "page_search_result_article";
        String pageModifyUserinfo = "page_modify_userinfo";
        String pageMySubscribeAuthor = "Page_my_subscribe_author";
        String pageFeedBack = "Page_feed_back";
        String pageNickname = "Page_nickname";
        String pagePasswordFind = "Page_password_find";
        String pageSplashActivity = "Page_splash_activity";
        String pageVerifyCodeActivity = "page_verify_code_acctivity";
        String pageWeixinResultActivity = "page_weixin_result_activity";
        String pageImageFragment = "Page_image_fragment";
        String pageSetNickname = "page_set_nickname";
        String pageSplash = "page_splash";
        String pageMyCoins = "page_my_coins";

        /**
         * Every value from here to the end of the group starts with a capital Page_.
         */
        String pageMySubscribe = "Page_my_subscribe";
        String pageSearchTag = "Page_search_tag";
        String pageMyComment = "Page_my_comment";
        String pageAddTag = "Page_add_tag";
        String pageChangeImage = "Page_change_image";
        String pageFolder = "Page_folder";
        String pageImage = "Page_image";
        String pageProtocol = "Page_protocol";
        String pageGraphicDetails = "Page_graphic_details";
        String pageVideoDetails = "Page_video_details";
        String pageAuthor = "Page_author";
        String pageGuideActivity = "Page_guide_activity";
        String pageGuideOne = "Page_guide_one";
        String pageGuideTwo = "Page_guide_two";
        String pageGuideThree = "Page_guide_three";
        String pageFind = "Page_find";
        String pageUsercenter = "Page_usercenter";
        String pageMyLikeActivity = "Page_my_like_activity";
        String pageMyLike= "Page_my_like";
        String pageMyLook = "Page_my_look";
        String pageCheckIn = "Page_check_in";
        String pageSetting = "Page_setting";
        String pageAbout = "Page_about";
        String pageLoginActivity = "Page_login_activity";
        String pageLogin = "Page_login";
        String pageRegister = "Page_register";

    }

    /**
     * Settings switches come as open_ and close_ pairs; the remaining names are single clicks.
     * about is the same text as UserCenterEvents.aboutPage.
     */
    public interface SettingEvents {
        String openUpdate = "open_update";
        String closeUpdate = "close_update";
        String openReply = "open_reply";
        String closeReply = "close_reply";
        String openSystemNotification = "open_system_notification";
        String closeSystemNotification = "close_system_notification";
        String openSaveNetMode = "open_save_net_mode";
        String closeSaveNetMode = "close_save_net_mode";
        String clickCheckUpdate = "click_check_update";
        String logout = "logout";
        String aboutSetting = "about";
        String feedBack = "feed_back";
        String recruitAuthorPlan = "recruit_author_plan";
        String openCoinsWindows = "open_coins_windows";
        String closeCoinsWindows = "close_coins_windows";
    }

    /**
     * User center entries. like is the same text as PlayerControlEvents.like, and about is the
     * same as SettingEvents.aboutSetting.
     */
    public interface UserCenterEvents {
        String userAvatar = "user_avatar";
        String focus = "focus";
        String like = "like";
        String sign = "sign";
        String coins = "coins";
        String setting = "setting";
        String aboutPage = "about";
        String feedback = "feedback";
    }

    /**
     * Tracking event names, each with its trigger noted above it except userGuide and loginStatus.
     * content_click, content_like, content_share and content_danmku follow the same content_
     * prefix as content_exposure and content_refresh.
     */
    public interface TrackEvents {
        //点击设置标签
        String clickSetting = "click_setting";

        //点击开启所有标签
        String clickAllTag = "click_all_tag";

        //点击屏蔽所有标签
        String clickShieldAllTag = "click_shield_all_tag";

        //点消息入口
        String clickNews = "click_news";

        //点击登陆按钮
        String clickPageLogin = "click_page_login";

        //滑动视频Tab过程中
        String slideVideoPage = "slide_video_page";

        //启动页曝光
        String exposureSplashPage = "exposure_splash_page";

        //推荐内容曝光
        String contentExposure = "content_exposure";

        //推荐内容刷新
        String contentRefresh = "content_refresh";

        //点击播放时
        String videoPlay = "video_play";

        //频道新增/删除/排序
        String channelManager = "channel_manager";

        //频道点击
        String channelClick = "channel_click";

        //点击作者信息
        String authorClick = "author_click";

        //搜索时
        String searchTrack = "search";

        String userGuide = "user_guide";

        String loginStatus = "login_status";

        //活动页分享
        String clickActivityShare = "click_activity_share";

        //活动页关注
        String clickActivityFollow = "click_activity_follow";

        //活动页点击作者
        String clickActivityEntryAuthorPage = "click_activity_entry_author_page";

        //点击推荐内容
        String contentClick = "content_click";

        //关注作者
        String authorFocus = "author_focus";

        //点赞内容
        String contentLike = "content_like";

        //内容分享
        String contentShare = "content_share";

        //发送弹幕
        String contentDanmku = "content_danmku";

        //全局曝光
        String exposureAllPage = "exposure_all_page";

        //点击发现全部
        String clickFindAll = "click_find_all";

        //点击发现Banner
        String clickFindBanner = "click_find_banner";

        //点击发现tag
        String clickFindTag = "click_find_tag";

        //点击发现-关注的作者
        String clickFindFocusAuthor = "click_find_focus_author";

        //点击内容进入详情页
        String clickContentDetailPage = "click_content_detail_page";

        //点击视频播放
        String clickVideoPlay = "click_video_play";

        //点击用户中心进入
        String clickUserCenter = "click_user_center";

        //点击签到
        String clickSignIn = "click_sign_in";
    }
}
