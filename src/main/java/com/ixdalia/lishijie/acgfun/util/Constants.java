/*
 * Holds app-wide constants: dotted or snake_case string keys, small int codes grouped into nested
 * interfaces, request codes, length limits and millisecond durations. Fields declared in the
 * nested interfaces are implicitly public static final, so callers write forms such as
 * Constants.ResultCode.CODE_201. Every value is a constant expression, so the compiler copies it
 * into each class that reads it, and changing a value means recompiling those classes. Several
 * groups reuse the same small numbers and a few string names repeat across groups, so a value
 * should be compared only against constants of its own group.
 */
package com.ixdalia.lishijie.acgfun.util;

public class Constants {


    /**
     * 保存用户选择的文件夹数据的key
     */
    public static final String PICK_FOLDER_TYPE = "pick.folder.type";

    /**
     * 传递从本地选择的图片的key
     */
    public static final String IMAGE_LIST = "image.list";

    /**
     * 传递个人资料图片
     */
    public static final String IMAGE_PERSONAL = "image.personal";

    /**
     * 传递从磁盘中扫描出来的文件夹列表的key
     */
    public static final String PICK_FOLDER_LIST = "pick.folder.list";

    /**
     * 传递用户当前选中的文件夹的key
     */
    public static final String PICK_FOLDER_SELECTED = "pick.folder.selected";

    /**
     * 发表的图集里面每一个图片的描述
     */
    public static final String ARTICLE_DESC = "article.desc";
    /**
     * 保存用户选择的发表类型
     */
    public static final String ARTICLE_TYPE = "article.type";

    /**
     * 保存用户输入的标题
     */
    public static final String ARTICLE_TITLE = "article.title";

    /**
     * 保存用户选择的图集的值
     */
    public static final String ARTICLE_IMAGES = "article.images";

    /**
     * 保存用户选择的视频的值
     */
    public static final String ARTICLE_VIDEO = "article.video";

    /**
     * 保存用户填写的正文
     */
    public static final String ARTICLE_CONTENT = "article.content";

    /**
     * activity之间跳转传递server请求订阅信息
     */
    public static final String SUBSCRIBE_SELECTED = "subscribe.selected";
    /**
     * activity之间跳转传递server请求订阅信息
     */
    public static final String ACTIVITY_TAGS_ADDED = "activity.tags.added";

    /**
     * 用户排行标签
     */
    public static final String SUBSCRIBE_RANK_TAB = "subscribe.rank.tab";

    /*** me tab fragment */
    /*** 用户详情*/
    public static final String USER_INFO = "user.info";

    public static final String USER_INFO_RESULT = "user.info.result";

    /**
     * verify
     */
    public static final String VERIFY_CODE_NEXT = "verify.code.next";

    /**
     * TYPE_FIRST and TYPE_SECOND share their values with the FIRST and SECOND members of the
     * nested interfaces, so an int alone does not tell which group it came from.
     */
    public static final int TYPE_FIRST = 1;

    public static final int TYPE_SECOND = 2;

    public static final String SEARCH_NAME = "search.name";
    public static final String SEARCH_KEY = "search.key";

    public static final String PUBLISH_TAGS = "publish.tags";

    public static final String PUBLISH_TAGS_RESULT = "publish.tags.result";


    /**
     * 请求返回结果
     */
    public interface ResultCode {

        /**
         * 登录code
         */
        int CODE_101 = 101;

        /**
         * The codes are declared out of numeric order (205, 204 and 203 follow 202). Nothing
         * enforces unique values, so a new code must be checked against every entry here.
         */
        int CODE_201 = 201;

        int CODE_202 = 202;

        /**
         * 用户被举报删除
         */
        int CODE_205 = 205;

        /**
         * 还没有认证
         */
        int CODE_204 = 204;

        /**
         * 需要二次验证
         */
        int CODE_203 = 203;


        /**
         * 发表为未登录，需要登录
         */
        int CODE_301 = 301;

        /**
         * 用户名或者昵称存在敏感字
         */
        int CODE_401 = 401;

        int CODE_207 = 207;


        int CODE_206 = 206;

        int CODE_209 = 209;
    }



    /**
     * 登录状态
     */
    public interface LoginStatus {
        /**
         * 正常登录
         */
        int ZERO = 0;

        /**
         * 验证码登录
         */
        int ONE = 1;

        /**
         * 账户被冻结
         */
        int TWO = 2;

        /**
         * 账户被发现且必须恢复
         */
        int THREE = 3;
    }

    public interface ErrorCode {
        /**
         * Each name spells its own value, ZERO to FOUR matching 0 to 4.
         */
        int ZERO = 0;

        int ONE = 1;

        int TWO = 2;

        int THREE = 3;

        int FOUR = 4;
    }


    /**
     * Like most groups here, OrderType starts at 1, so its values should only be compared with
     * OrderType constants.
     */
    public interface OrderType {
        /**
         * 热榜
         */
        int FIRST = 1;

        /**
         * 潜力
         */
        int SECOND = 2;
    }

    /**
     * 打开类型
     */
    public interface ReportType {
        int FIRST = 1;

        int SECOND = 2;
        int THIRD = 3;
        int FOURTH = 4;

    }

    /**
     * 显示内容
     */
    public interface ToggleType {
        /**
         * 追番
         */
        int FIRST = 1;

        /**
         * 标签
         */
        int SECOND = 2;

    }

    /**
     * 搜索来源
     */
    public interface SearchSource {
        /**
         * These are literal strings compared by content, so match them with equals rather than ==.
         * AUTO has the same value as ListDirection.AUTO, so the two can't be told apart once
         * reduced to a string.
         */
        String HOTWORD = "hotword";


        String HAND = "hand";

        String AUTO = "auto";

        String TAG = "tag";
    }

    public interface SortMode {
        /**
         * 综合排序
         */
        int FIRST = 1;

        /**
         * 发表时间
         */
        int SECOND = 2;

        /**
         * 收藏数
         */
        int THIRD = 3;

    }
    /**
     * 页面类型
     */
    public interface PageType {
        /**
         * PageType runs from 1 to 7 with no gaps or repeats within the group.
         */
        int FIRST = 1;

        /**
         * 标签订阅
         */
        int SECOND = 2;

        int THIRD = 3;

        /**
         * 文章
         */
        int FOURTH = 4;

        /**
         * me video
         */
        int FIFTH = 5;

        /**
         * me image
         */
        int SIXTH = 6;

        /**
         * msg
         */
        int SEVENTH = 7;
    }

    /**
     * 过滤方式
     */
    public interface FilterType {
        /**
         * 图集
         */
        int FIRST = 1;

        /**
         * 视频
         */
        int SECOND = 2;

        /**
         * 文章
         */
        int THIRD = 3;

        int FOURTH = 4;

    }

    /**
     * TabType, DisplayMode and ViewMode all number from 1; DisplayMode and ViewMode stop at 3,
     * while TabType adds a FOURTH.
     */
    public interface TabType {

        /**
         * 子标签
         */
        int FIRST = 1;

        /**
         * 图集
         */
        int SECOND = 2;

        /**
         * 视频
         */
        int THIRD = 3;

        /**
         * 文章
         */
        int FOURTH = 4;

    }

    /**
     * 子标签样式
     */
    public interface DisplayMode {
        /**
         * 图集
         */
        int FIRST = 1;

        /**
         * 视频
         */
        int SECOND = 2;

        /**
         * 文章
         */
        int THIRD = 3;
    }


    /**
     * 封面图片来源
     */
    public interface ImageSourceType {

        /**
         * 英文URL
         */
        int FIRST = 1;

        /**
         * 用户上传
         */
        int SECOND = 2;

        /**
         * 视频截图
         */
        int THIRD = 3;

        /**
         * 中文URL
         */
        int FOURTH = 4;
    }

    /**
     * 子列表样式
     */
    public interface ViewMode {

        /**
         * 图片
         */
        int FIRST = 1;

        /**
         * 视频
         */
        int SECOND = 2;

        /**
         * 文章
         */
        int THIRD = 3;
    }

    /**
     * ItemType runs from 1 to 10 with no gaps or repeats within the group; a new type needs a
     * value not already used here.
     */
    public interface ItemType {
        /**
         * 视频
         */
        int FIRST = 1;

        /**
         * video ad
         */
        int SECOND = 2;

        /**
         * 图集/文章
         */
        int THIRD = 3;

        /**
         * 子标签
         */
        int FOURTH = 4;

        /**
         * 主标签
         */
        int FIFTH = 5;

        /**
         * me item
         */
        int SIXTH = 6;

        /**
         * msg item
         */
        int SEVENTH = 7;

        /**
         * 分割线
         */
        int EIGHTH = 8;

        /**
         * 底部加载
         */
        int NINTH = 9;

        /**
         * 频道cell
         */
        int TENTH = 10;

    }



    public interface ListDirection {

        String UP = "up";

        String DOWN = "down";

        String AUTO = "auto";

        String ICON = "icon";

    }




    public interface StatusType {

        /**
         * 审核未通过
         */
        int FIRST = 1;

        /**
         * 审核中
         */
        int SECOND = 2;

        /**
         * 审核通过（过审）
         */
        int THIRD = 3;
    }

    /**
     * String values compared by content, so a received value has to be matched with equals.
     */
    public interface MessageType {
        String PUSH = "push";

        String MESSAGE = "message";

        String CHANNEL = "bannel";

        String SERVER = "server";

        String PAGE_SPLASH = "page_splash";

        String COINS = "coins";
    }

    public interface LoadEventType {
        String GRAPHIC_START = "graphic_start";

        String WEB_START = "web_start";

        String WEB_COMPLETE = "web_complete";

        String REQUEST_START = "request_start";

        String REQUEST_COMPLETE = "request_complete";
    }

    public interface RewardType {
        String LIKE = "like";

        String SIGN = "sign";

        String GOLD = "gold";
    }

    /**
     * Keys in this group are snake_case, apart from the two camel-case ones further down, while
     * the outer keys use dotted names.
     */
    public interface IntentKey {

        /**
         * Not the same key as the outer Constants.CONTENT_ID, whose value is content.content.id.
         * Qualify this one with IntentKey wherever it is written or read.
         */
        String CONTENT_ID = "content_id";

        String IS_SEARCH = "is_search";

        String CHECK_TYPE = "check_type";

        String ACG_ROUTER = "acg_router";

        /**
         * webView load url
         */
        String URL = "url";

        /**
         * my tab fragment need
         */
        String FRAGMENT_TYPE= "fragment_type";

        String FRAGMENT_SEARCH= "fragment_search";

        String FRAGMENT_HOME= "fragment_home";

        String FRAGMENT_SUBSCRIBE = "fragment_subscribe";

        String FRAGMENT_ME = "fragment_me";

        /**
         * 给导流传输参数使用
         */
        String CAMEL_CONTENT_ID = "contentId";

        /**
         * Camel-case keys, unlike the rest of this group; CAMEL_CONTENT_ID has the same value as
         * the outer CONTENT_ID_KEY.
         */
        String CAMEL_AUTHOR_ID = "authorId";

        String TAG_ID = "tag_id";

        String AUTHOR_NAME = "author_name";

        String CONTENT_TITLE = "content_title";

        /**
         * The same name clash as CONTENT_ID: the outer CONTENT_TYPE is content.type, while this
         * one is content_type.
         */
        String CONTENT_TYPE = "content_type";

        String PAGE_NAME = "page_name";

        String BANNEL_ID = "bannel_id";

        String CHANNEL_SOURCE = "channel_source";

        String MSG_TYPE = "msg_type";

        String DANMU_ID = "danmu_id";
    }


    public static final String APP_NAME = "sampleapp";
    public static final String SOURCE_PAGE = "source.page";

    /**
     * 子频道需要传递的id
     */
    public static final String HOME_TAB_TYPE = "home.tab.type";

    /**
     * 子频道需要传递的名称
     */
    public static final String HOME_TAB_NAME = "home.tab.name";

    /**
     * 子频道需要传递的标签id
     */
    public static final String HOME_LABEL_TYPE = "home.label.type";

    public static final String CONTENT_DATA = "content.data";

    public static final String CONTENT_CHANNEL_ID = "content.channel.id";

    public static final String CONTENT_CHANNEL_NAME = "content.channel.name";


    /**
     * CONTENT_ID, CONTENT_ID_KEY and IntentKey.CONTENT_ID are three different strings, so a value
     * stored under one is not found under the others.
     */
    public static final String CONTENT_ID= "content.content.id";

    /**
     * Has the same value as IntentKey.CAMEL_CONTENT_ID, so writing through either constant fills
     * the same key.
     */
    public static final String CONTENT_ID_KEY= "contentId";

    public static final String CONTENT_RESPONSE_ID= "content.content.response.id";

    public static final String CONTENT_ALGO_VERSION= "content.content.algorithm.version";

    public static final String CONTENT_PAGE= "content.page";

    public static final String CONTENT_TYPE= "content.type";

    public static final String PAGE_ID = "page.id";

    public static final String AUTHOR_ID = "author.id";

    public static final String VIDEO_ID = "video.id";

    /**
     * 点赞数据
     */
    public static final String CONTENT_MY_LIKE= "content.mylike";

    /**
     * 获取多次请求同意的uuid
     */
    public static final String REQUEST_ID= "request.id";
    /**
     * 获取内容的算法版本
     */
    public static final String ALGO_VERSION= "algo.version";

    /**
     * 字符串逗号分割
     */
    public static final String COMMA = ",";

    public static final String SHARE_FILE_SUFFIX = ".share_file.jpg";

    /**
     * The two literals are joined at compile time into .crop_file.jpg, the same shape as
     * SHARE_FILE_SUFFIX.
     */
    public static final String CROP_FILE_SUFFIX = ".crop_file" +
            ".jpg";

    public static final String VIDEO_PLAY_POS = "lishijie.video.play.pos";

    /**
     * 原图图片地址key
     */
    public static final String FULL_IMAGE_URL = "full.image.url";

    /**
     * 需要获取图片的请求码
     */
    public static final int REQUEST_CODE_IMAGE = 100;

    /**
     * 需要视频选择的请求码
     */
    public static final int REQUEST_CODE_VIDEO = 101;

    /**
     * 内容输入框最大的字符数
     */
    public static final int MAX_CONTENT_LENGTH = 18;

    /**
     * 设置环境下的key
     */
    public static final String NICKNAME_KEY = "nickname";

    /**
     * 昵称的最大字符数
     */
    public static final int MAX_NICKNAME_LENGTH = 10;

    /**
     * 最少密码的字符数
     */
    public static final int MIN_PASSWORD_LENGTH = 8;

    /**
     * 传递参数的key
     */
    public static final String SET_NICKNAME_PARAM = "set.nickname.param";


    /**
     * 传递token的key
     */
    public static final String NICKNAME_TOKEN = "nickname.token";

    public static final String DP_UNIT = "dp";

    /**
     * Has the value 101, the same as REQUEST_CODE_VIDEO and REQUEST_CODE_LOGIN. A screen that
     * starts more than one of these for a result can't tell the replies apart by request code
     * alone.
     */
    public static final int REQUEST_CODE_NICKNAME = 101;

    public static final String CONTENT_VIEW_COUNT = "content.view.count";

    public static final String VIDEO_RECOMMEND = "video.recommend";

    public static final String AD_COVER_SUFFIX = ".ad_cover";

    public static final String OP_TOKEN = "optoken";

    /**
     * 替换图集的数据
     */
    public static final String CHANGE_IMAGE_LIST = "change.image.list";

    /**
     * 替换视频的数据
     */
    public static final String CHANGE_VIDEO = "change.video";

    /**
     * 活动页点击标签需要搜索匹配的参数
     */
    public static final String SEARCH_TAG_KEY = "search.tag.key";


    /**
     * 活动页点击标签需要显示的颜色
     */
    public static final String SEARCH_TAG_COLOR = "search.tag.color";

    /**
     * 我的金币页面地址
     */
    public static final String MY_GOLD_URL = "https://www.appsite.example/acgn-mygold/html/index.html";

    /**
     * 奖励页面地址
     */
    public static final String REWARD_URL = "https://www.appsite.example/acgn-reward/html/index.html";

    /**
     * Computed in int arithmetic and then widened to long: 24 × 3600 × 1000 = 86,400,000, within
     * int range. A longer span written the same way, such as 30 days (2,592,000,000), would
     * overflow int, so such products should start with a long literal like 24L.
     */
    public static final long ONE_DAY_MILLIS = 24 * 3600 * 1000;

    /**
     * Multiplies the long ONE_DAY_MILLIS, so this product is done in long: 3 × 86,400,000 =
     * 259,200,000.
     */
    public static final long THREE_DAYS_MILLIS = 3 * ONE_DAY_MILLIS;

    /**
     * 10 × 60 × 1000 = 600,000 ms.
     */
    public static final long TEN_MINUTES_MILLIS = 10 * 60 * 1000;

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, three times TEN_MINUTES_MILLIS.
     */
    public static final long HALF_HOUR_MILLIS = 30 * 60 * 1000;

    /**
     * 注册等协议地址
     */
    public static final String PROTOCOL_URL = "http://www.appsite.example/utils/html/protocol.html";


    /**
     * Also 101; see REQUEST_CODE_NICKNAME.
     */
    public static final int REQUEST_CODE_LOGIN = 101;
}
