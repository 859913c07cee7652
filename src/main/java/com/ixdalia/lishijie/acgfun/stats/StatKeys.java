/*
 * Holds the string constants for event keys and event names, grouped into nested interfaces with
 * one group per kind of event. Every group except EventNames extends CommonKeys, so each also
 * exposes UID. Fields of an interface are implicitly public static final, so each one is a
 * compile-time constant. Many groups declare the same literal, such as "content_id", as a separate
 * constant, so editing one group's literal leaves the other groups unchanged. StatKeys itself has
 * package access, so code outside this package can't name these groups through it.
 */
package com.ixdalia.lishijie.acgfun.stats;

class StatKeys extends StatEvents {

    /**
     * This is the base of the key groups, and its UID is inherited by every group except
     * EventNames.
     */
    public interface CommonKeys {
        String UID = "uid";
    }

    /**
     * These are standalone event-name constants. This interface does not extend CommonKeys, so it
     * has no UID.
     */
    public interface EventNames {
        String CONTENT_COMMENT = "content_comment";
        String BROWSE_PROGRESS = "browse_progress";
        String CONTENT_FEEDBACK = "content_feedback";
        String APP_STAY_TIME = "app_stay_time";
        String PAGE_STAY_TIME = "page_stay_time";
        String REGISTER_APP = "register_app";
        String LAUNCH_APP = "launch_app";
        String VIDEO_ERROR = "video_error";
        String TOKEN_LOSS = "token_loss";
    }

    /**
     * "algoVersion" is camel case in every group that declares it, while the other keys use snake
     * case. Code that matches keys by their literal text must keep that spelling.
     */
    public interface RequestKeys extends CommonKeys {
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
    }

    public interface ChannelPosKeys extends CommonKeys {
        String CHANNEL_ID = "channel_id";
        String CHANNEL_NAME = "channel_name";
        String POS = "pos";
    }

    /**
     * NicknameOnlyKeys and NicknameKeys each declare their own NICKNAME, and neither extends the
     * other. A class implementing both would find an unqualified NICKNAME ambiguous at compile
     * time. The same holds for any two groups here that repeat a constant name.
     */
    public interface NicknameOnlyKeys extends CommonKeys {
        String NICKNAME = "nickname";
    }


    /**
     * This group is NicknameOnlyKeys plus STATUS and TYPE.
     */
    public interface NicknameKeys extends CommonKeys {
        String NICKNAME = "nickname";
        String STATUS = "status";
        String TYPE = "type";
    }

    /**
     * This group differs from ContentChannelKeys by adding DURATION and PLAYTIME and by lacking
     * AUTHOR_NAME.
     */
    public interface ContentPlayKeys extends CommonKeys {
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String CONTENT_TYPE = "content_type";
        String CHANNEL_ID = "channel_id";
        String CHANNEL_NAME = "channel_name";
        String POS = "pos";
        String AUTHOR_ID = "author_id";
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
        String PAGE_NAME = "page_name";
        String DURATION = "duration";
        String PLAYTIME = "playtime";
    }

    public interface ContentChannelKeys extends CommonKeys {
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String CONTENT_TYPE = "content_type";

        String CHANNEL_ID = "channel_id";
        String CHANNEL_NAME = "channel_name";
        String POS = "pos";
        String AUTHOR_ID = "author_id";
        String AUTHOR_NAME = "author_name";
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
        String PAGE_NAME = "page_name";
    }

    /**
     * This is the only group with SEARCH_ID and KEYWORD. Its REQUEST_ID and ALGO_VERSION repeat
     * the literals of RequestKeys.
     */
    public interface SearchKeys extends CommonKeys {
        String SEARCH_ID = "search_id";
        String TYPE = "type";
        String KEYWORD = "keyword";
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
        String PAGE_NAME = "page_name";
        String SOURCE_PAGE = "source_page";
    }

    /**
     * AuthorFocusKeys below is this same set plus TYPE.
     */
    public interface AuthorPageKeys extends CommonKeys {
        String AUTHOR_ID = "author_id";
        String AUTHOR_NAME = "author_name";
        String CONTENT_ID = "content_id";
        String PAGE_NAME = "page_name";
    }

    public interface AuthorFocusKeys extends CommonKeys {
        String AUTHOR_ID = "author_id";
        String AUTHOR_NAME = "author_name";
        String TYPE = "type";
        String CONTENT_ID = "content_id";
        String PAGE_NAME = "page_name";
    }

    /**
     * Compared with VideoBrowseKeys, this group has CONTENT_TYPE but no COUNT or COMPLETE.
     */
    public interface ContentExposureKeys extends CommonKeys {
        String CHANNEL_ID = "channel_id";
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String CONTENT_TYPE = "content_type";

        String RATE = "rate";
        String DURATION = "duration";
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
        String AUTHOR_ID = "author_id";
        String PAGE_NAME = "page_name";
        String SOURCE_PAGE = "source_page";
    }

    /**
     * CONTENT_ID_LIST, REFRESH_ID and REFRESH_TYPE appear only in this group.
     */
    public interface ChannelRefreshKeys extends CommonKeys {
        String CHANNEL_ID = "channel_id";
        String CHANNEL_NAME = "channel_name";
        String REFRESH_ID = "refresh_id";
        String CONTENT_ID_LIST = "content_id_list";
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
        String REFRESH_TYPE = "refresh_type";
        String PAGE_NAME = "page_name";
    }

    /**
     * This group shares its content, author, request and page keys with ContentLikeKeys and
     * ContentTextKeys. Only SHARE_TO and STATUS are its own.
     */
    public interface ShareKeys extends CommonKeys {
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String CONTENT_TYPE = "content_type";
        String AUTHOR_ID = "author_id";
        String SHARE_TO = "share_to";
        String STATUS = "status";
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
        String PAGE_NAME = "page_name";
        String SOURCE_PAGE = "source_page";
    }

    /**
     * This is the same set as ContentTextKeys, with TYPE in place of TEXT.
     */
    public interface ContentLikeKeys extends CommonKeys {
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String CONTENT_TYPE = "content_type";
        String AUTHOR_ID = "author_id";
        String TYPE = "type";
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
        String PAGE_NAME = "page_name";
        String SOURCE_PAGE = "source_page";
    }

    /**
     * ContentTextKeys and ContentCommentPageKeys declare the same nine keys with the same
     * literals.
     */
    public interface ContentTextKeys extends CommonKeys {
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String CONTENT_TYPE = "content_type";
        String AUTHOR_ID = "author_id";
        String TEXT = "text";
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
        String PAGE_NAME = "page_name";
        String SOURCE_PAGE = "source_page";
    }

    public interface ContentCommentPageKeys extends CommonKeys {
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String CONTENT_TYPE = "content_type";
        String AUTHOR_ID = "author_id";
        String TEXT = "text";
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
        String PAGE_NAME = "page_name";
        String SOURCE_PAGE = "source_page";
    }

    public interface VideoBrowseKeys extends CommonKeys {
        String CHANNEL_ID = "channel_id";
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String AUTHOR_ID = "author_id";
        String RATE = "rate";
        String DURATION = "duration";
        String COUNT = "count";
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
        String PAGE_NAME = "page_name";
        String SOURCE_PAGE = "source_page";
        String COMPLETE = "complete";
    }

    /**
     * This is ContentCommentPageKeys without PAGE_NAME.
     */
    public interface ContentCommentKeys extends CommonKeys {
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String CONTENT_TYPE = "content_type";
        String AUTHOR_ID = "author_id";
        String TEXT = "text";
        String REQUEST_ID = "request_id";
        String ALGO_VERSION = "algoVersion";
        String SOURCE_PAGE = "source_page";
    }

    /**
     * DurationKeys below is a subset of this group's keys.
     */
    public interface ChannelBrowseKeys extends CommonKeys {
        String CHANNEL_ID = "channel_id";
        String DURATION = "duration";
        String START_TIME = "start_time";
        String END_TIME = "end_time";
        String PAGE_NAME = "page_name";
        String SOURCE_PAGE = "source_page";
        String CONTENT_ID = "content_id";
        String ALGO_VERSION = "algoVersion";
    }

    public interface DurationKeys extends CommonKeys {
        String DURATION = "duration";
        String START_TIME = "start_time";
        String END_TIME = "end_time";
    }

    public interface ChannelChangeKeys extends CommonKeys {
        String ADD_CHANNEL_IDS = "add_channel_ids";
        String DEL_CHANNEL_IDS = "del_channel_ids";
    }

    /**
     * NET_TYPE and PLAY_POSITION appear only here. TIME has the same literal "time" as in
     * TimeMessageKeys.
     */
    public interface VideoErrorKeys extends CommonKeys {
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String VIDEO_URL = "video_url";
        String ERROR_CODE = "error_code";
        String ERROR_MSG = "error_msg";
        String TIME = "time";
        String PLAY_POSITION = "play_position";
        String DURATION = "duration";
        String NET_TYPE = "net_type";
    }

    /**
     * SEX, TAGS and AUTHORS appear only in this group.
     */
    public interface UserTagKeys extends CommonKeys {
        String SEX = "sex";
        String TAGS = "tags";
        String AUTHORS = "authors";
    }

    public interface TimeMessageKeys extends CommonKeys {
        String TIME = "time";
        String MESSAGE = "message";
    }

    public interface BannerChannelKeys extends CommonKeys {
        String BANNER_ID = "banner_id";
        String CHANNEL = "channel";
    }

    /**
     * BannerAuthorClickKeys and BannerAuthorKeys hold identical keys.
     */
    public interface BannerAuthorClickKeys extends CommonKeys {
        String BANNER_ID = "banner_id";
        String AUTHOR_ID = "author_id";
    }

    public interface BannerAuthorKeys extends CommonKeys {
        String BANNER_ID = "banner_id";
        String AUTHOR_ID = "author_id";
    }

    public interface ContentPageKeys extends CommonKeys {
        String PAGE_NAME = "page_name";
        String CONTENT_ID = "content_id";
        String SOURCE_PAGE = "source_page";
    }

    /**
     * ContentTypeKeys and TypeKeys both hold only TYPE = "type".
     */
    public interface ContentTypeKeys extends CommonKeys {
        String TYPE = "type";
    }

    public interface BannerKeys extends CommonKeys {
        String BANNER_ID = "banner_id";
        String POS = "pos";
    }

    public interface TagPosKeys extends CommonKeys {
        String TAG_ID = "tag_id";
        String TAG_NAME = "tag_name";
        String POS = "pos";
    }

    public interface AuthorKeys extends CommonKeys {
        String AUTHOR_ID = "author_id";
        String AUTHOR_NAME = "author_name";
    }

    public interface PageKeys extends CommonKeys {
        String PAGE_NAME = "page_name";
    }

    /**
     * This group adds nothing, so its only key is the inherited UID.
     */
    public interface PlainKeys extends CommonKeys {
    }

    public interface ActionKeys extends CommonKeys {
        String ACTION = "action";
    }

    /**
     * TagExposureKeys and TagClickKeys declare the same eight keys.
     */
    public interface TagExposureKeys extends CommonKeys {
        String TAG_ID = "tag_id";
        String TAG_NAME = "tag_name";
        String AUTHOR_ID = "author_id";
        String AUTHOR_NAME = "author_name";
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String CONTENT_TYPE = "content_type";
        String PAGE_NAME = "page_name";
    }

    public interface TagClickKeys extends CommonKeys {
        String TAG_ID = "tag_id";
        String TAG_NAME = "tag_name";
        String AUTHOR_ID = "author_id";
        String AUTHOR_NAME = "author_name";
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String CONTENT_TYPE = "content_type";
        String PAGE_NAME = "page_name";
    }

    /**
     * AuthorClickKeys below is this set without CONTENT_TYPE.
     */
    public interface ContentActionKeys extends CommonKeys {
        String AUTHOR_ID = "author_id";
        String AUTHOR_NAME = "author_name";
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String CONTENT_TYPE = "content_type";
        String ACTION = "action";
    }

    public interface AuthorClickKeys extends CommonKeys {
        String AUTHOR_ID = "author_id";
        String AUTHOR_NAME = "author_name";
        String CONTENT_ID = "content_id";
        String CONTENT_TITLE = "content_title";
        String ACTION = "action";
    }

    public interface TypeKeys extends CommonKeys {
        String TYPE = "type";
    }

    public interface ButtonKeys extends CommonKeys {
        String BUTTON = "button";
    }

    public interface NumberKeys extends CommonKeys {
        String NUMBER = "number";
    }

    /**
     * SPLASH_TYPE and TYPE are distinct keys here, "splash_type" and "type".
     */
    public interface SplashKeys extends CommonKeys {
        String SPLASH_ID = "splash_id";
        String SPLASH_TYPE = "splash_type";
        String TYPE = "type";
    }
}
