/*
 * Collects playback, page, login, share, exposure and feed analytics and sends them either as
 * requests through HttpUtil or as events through a usage-stats proxy created on first use. Network
 * sends run off the caller's thread, mostly on one shared pool of ten threads, while login and
 * menu reports start threads of their own. Static state is shared by all methods: the cached
 * common parameter map, the single proxy whose upload flag comes from ubaFlag, the session clock
 * used by shouldReport, and the optional feed listener and event tracker. The proxy reads ubaFlag
 * when it is created, and afterwards only initStatistics applies a changed value.
 */
package com.alnovia.videoclips.player.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alnovia.videoclips.player.util.DeviceInfo;
import com.alnovia.videoclips.player.util.StatConstants;
import com.alnovia.videoclips.player.usage.UsageStatsHelper;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportUtil {
    public static final String STAT_HOST = "http://stat.video.example";
    public static final String PLAY_DETAIL_PATH = "/stat/play/detail";
    /**
     * Device and app parameters for play-detail reports, built once on the first call with a
     * non-null context and then reused; nothing here resets it, so values such as the version stay
     * as first read for the life of the process.
     */
    private static HashMap<String ,String > commonParams;
    private static String TAG = "ReportUtil";
    /**
     * One proxy shared by every event method; whichever method runs first creates it with its own
     * context and the current ubaFlag.
     */
    private static com.meizu.statsapp.UsageStatsProxy usageStatsProxy;
    public static String defaultText = "";
    private static EventTracker eventTracker;
    private static FeedListener feedListener;
    /**
     * With no cache and a null context this returns null, and reportPlayDetail then passes that
     * null to HttpUtil as the common parameters. The platform and resolution entries are always
     * "1" and cptoken is always empty.
     */
    private static HashMap<String ,String > buildCommonParams(Context context) {
        if (commonParams == null && context != null) {
            HashMap<String ,String > map = new HashMap<>();
            map.put("imei", DeviceInfo.getImei(context));
            map.put("sn", DeviceInfo.getSerialNumber());
            map.put("version", DeviceInfo.getVersionName(context, context.getPackageName()));
            map.put("deviceType", Build.MODEL);
            map.put("os", Build.DISPLAY);
            map.put("platform", "1");
            map.put("cptoken", "");
            map.put("os-version", Build.VERSION.RELEASE);
            map.put("resolution", "1");
            map.put("packageName", context.getPackageName());
            commonParams = map;
        }
        return commonParams;
    }

    /**
     * The cache is filled on the calling thread, but the runnable reads the static commonParams
     * field when it runs rather than a copy taken here. The catch only covers a failed submission
     * to the pool; errors inside the request happen on a pool thread.
     */
    public static void reportPlayDetail(Context context,final Map<String, String> params){
        buildCommonParams(context);
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String ret = HttpUtil.requestWithParams(STAT_HOST+PLAY_DETAIL_PATH,commonParams,params);
                    Log.d(TAG,"reportPlayDetail ret =  "+ ret);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "video reportPlayDetail: ", e);
        }
    }
    /**
     * Shared pool of ten threads for the fire-and-forget reports; its default threads are
     * non-daemon and nothing here shuts it down.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(10);

    public static String format(String fmt, Object... args) {
        // Locale.US keeps %d numbers written into URLs in ASCII digits, whatever the device
        // locale.
        return String.format(Locale.US, fmt, args);
    }

    public static boolean enabled = false;
    /**
     * Upload flag passed to the proxy through setUploaded, read when the proxy is created and on
     * every initStatistics call.
     */
    public static boolean ubaFlag = false;
    /**
     * Fourteen placeholders filled in order by buildPlaylistUrl: three %s in the path, then eleven
     * query values; each %d slot needs an Integer or Long, or String.format throws.
     */
    public static String PLAYLIST_URL_FORMAT
            = "http://api.video.example/api/playlist/6/0/0/0/0/%s/0/0/0/6/1/0/%s/%s?rate=0&startposition=%d&endposition=%d&ifpull=0&version=%s&preFromPage=%s&fromPage=%s&localUrl=%s&itemVid=0&duration=%d&lastAccess=%d&sourceVersion=5&screenType=%d&ifPlayPositive=1&isUserChannel=0&columnId=0&deviceType=%s&supportSDK=%d&vip=1&platform=0";

    /**
     * Eleven placeholders filled by reportUserLogin; the version argument fills both the fourth
     * path slot and the last query value.
     */
    public static String openApiUrlFormat
            = "http://api.video.example/api/open/%s/%s/0/%s/%s?deviceType=%s&supportSDK=%d&vip=1&platform=0&meizuimei=%s&sn=%s&pushflag=%d&appType=%s&version=%s";

    /**
     * Each call draws a fresh random UUID for the second path slot and a fixed "1" for the third.
     * Only the device type is URL-encoded here; every other string goes in as given, so callers
     * must encode them first, as sendPlaylistReport does for the page names and local URL.
     */
    public static String buildPlaylistUrl(String matchId, int startPosition, int endPosition, String version, String preFromPage, String fromPage, String localUrl, int duration, long lastAccess, int screenType, int supportSDK) {
        String uuid = UUID.randomUUID().toString();
        String deviceType = DeviceHelper.getDeviceType();
        try {
            // If encoding throws, the raw device type from DeviceHelper is kept.
            deviceType = URLEncoder.encode(deviceType, "UTF-8");
        } catch (Exception exception) {
        }

        // For example startPosition 0, endPosition 30000 and duration 120 produce startposition=0,
        // endposition=30000 and duration=120 in the query.
        return format(PLAYLIST_URL_FORMAT, new Object[]{matchId, uuid, "1", Integer.valueOf(startPosition), Integer.valueOf(endPosition), version, preFromPage, fromPage, localUrl, Integer.valueOf(duration), Long.valueOf(lastAccess), Integer.valueOf(screenType), deviceType, Integer.valueOf(supportSDK)});
    }

    // Sends the custom report url if given, otherwise the built playlist url.
    public static void sendPlaylistReport(String matchId, int startPosition, int endPosition, String version, String preFromPage, String fromPage, String localUrl, int duration, long lastAccess, int screenType, int supportSDK, String report) {
        // Raw values are kept as fallbacks: the three encodes run in order, so if one throws, it
        // and any later ones stay unencoded. A null preFromPage throws at once and is written by
        // the format as the text null.
        String _preFromPage = preFromPage;
        String _fromPage = fromPage;
        try {
            _preFromPage = URLEncoder.encode(preFromPage, "UTF-8");
            _fromPage = URLEncoder.encode(fromPage, "UTF-8");
            localUrl = URLEncoder.encode(localUrl, "UTF-8");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The playlist URL is built on the caller's thread even when a custom report URL will
        // replace it; only the request runs on the pool.
        final String playlistUrl = buildPlaylistUrl(matchId, startPosition, endPosition, version, _preFromPage, _fromPage, localUrl, duration, lastAccess, screenType, supportSDK);
        final String customUrl = report;
        executor.execute(new Runnable() {
                                public void run() {
                                    if (TextUtils.isEmpty(customUrl)) {
                                        HttpUtil.request(playlistUrl);
                                    } else {
                                        HttpUtil.request(customUrl);
                                    }
                                }
                            }

        );
    }

    /**
     * Runs the request synchronously on the calling thread and only logs the response, so callers
     * on the main thread would block; reportLoginEvent calls it from a thread of its own.
     */
    public static void reportUserLogin(Context context, String imei, String net, String version, String deviceType, String appType) {
        String uuid = UUID.randomUUID().toString();
        String platformImei = DeviceHelper.getPlatformImei(context.getApplicationContext());
        String sn = DeviceHelper.getSerialNumber();
        // Mode 0 is Context.MODE_PRIVATE. A missing push setting counts as true, so pushFlag is 1
        // unless false was stored.
        SharedPreferences settings = context.getSharedPreferences("com.meizu.media.video_preferences", 0);
        int pushFlag = settings.getBoolean("setting_pushcontent", true) ? 1 : 0;
        int supportSDK = DeviceInfo.getSupportSdk(context.getApplicationContext());
        try {
            deviceType = URLEncoder.encode(deviceType, "UTF-8");
        } catch (Exception exception) {
        }
        String url = format(openApiUrlFormat, new Object[]{imei, uuid, net, version, deviceType, Integer.valueOf(supportSDK), platformImei, sn, Integer.valueOf(pushFlag), appType, version});
        Log.d(TAG, "getMZUserDataLoginUrl url=" + url);
        String jsonStr = HttpUtil.request(url);
        Log.d(TAG, "getMZUserDataLoginUrl jsonStr=" + jsonStr);
    }

    /**
     * The url argument is a format string taking three %d values in order size, hitCount,
     * mobilePlayCount. Formatting happens before submission, so a format with too many
     * placeholders throws, is logged here and nothing is sent. A non-empty report URL replaces the
     * formatted one.
     */
    public static void reportUserDataSync(final String url, final int size, final int hitCount, final int mobilePlayCount, final String report) {
        try {
            final String _url = format(url, Integer.valueOf(size), Integer.valueOf(hitCount), Integer.valueOf(mobilePlayCount));
            executor.execute(new Runnable() {
                                 public void run() {
                                     if (TextUtils.isEmpty(report)) {
                                         HttpUtil.request(_url);
                                     } else {
                                         HttpUtil.request(report);
                                     }
                                 }
                             }

            );
        } catch (Exception e) {
            Log.e(TAG, "getMZUserDataReportSync: ", e);
        }
    }

    public static void reportPageStart(Context context, String pageName) {
        reportPageEvent(context, pageName, true);
    }

    public static void reportPageStop(Context context, String pageName) {
        reportPageEvent(context, pageName, false);
    }

    /**
     * Any exception is printed and swallowed, so page tracking cannot break the caller. A proxy
     * created here gets the current ubaFlag, but an existing proxy is not updated.
     */
    private static void reportPageEvent(Context context, String pageName, final boolean on) {
        try {
            if (usageStatsProxy == null) {
                usageStatsProxy = com.meizu.statsapp.UsageStatsProxy.getInstance(context, false);
                usageStatsProxy.setUploaded(ubaFlag);
                Log.d(TAG, "statistic mUsageStatsProxy.setUploaded mUBAFlag=" + ubaFlag);
            }
            if (on) {
                usageStatsProxy.onPageStart(pageName);
            } else {
                usageStatsProxy.onPageStop(pageName);
            }

            Log.d(TAG, "statistic sPageStartOrStop:" + on + "  page:" + pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the event methods, this reapplies ubaFlag to an existing proxy, so calling it after
     * changing ubaFlag is how the new flag reaches the proxy.
     */
    public static void initStatistics(Context context) {
        try {
            Log.d(TAG, "statistic mUsageStatsProxy UBA数据埋点 " + (context != null ? context.getPackageName() : "null"));
            if (usageStatsProxy == null) {
                usageStatsProxy = com.meizu.statsapp.UsageStatsProxy.getInstance(context, false);
            }
            usageStatsProxy.setUploaded(ubaFlag);
            Log.d(TAG, "statistic mUsageStatsProxy.setUploaded mUBAFlag=" + ubaFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set at class load and moved forward only when shouldReport starts a session; sessionActive
     * starts false, so the first check always counts as new.
     */
    public static long lastCheckTime = System.currentTimeMillis();
    public static boolean sessionActive = false;

    // Returns true when a new session starts: on the first call, on a page start,
    // after six hours, or on a later weekday than the last check.
    public static boolean shouldReport(boolean pagestart) {
        // A page start or an inactive session always begins a new session; only an active session
        // checked without a page start is tested against elapsed time and weekday.
        if (sessionActive && !pagestart) {
            long millis = System.currentTimeMillis();
            // 21600000 ms is six hours: a last check at 09:00 and a call at 15:00 returns true and
            // moves the clock to now.
            if (millis - lastCheckTime >= 21600000L) {
                sessionActive = true;
                lastCheckTime = millis;
                return true;
            }
            try {
                // Date.getDay uses the default time zone and returns 0 for Sunday through 6 for
                // Saturday.
                int lastDay = (new Date(lastCheckTime)).getDay();
                int currentDay = (new Date(millis)).getDay();
                // Sunday becomes 7 so it ranks after Saturday: last Saturday (6) and now Sunday
                // (7) starts a session. Last Sunday 23:00 and now Monday 01:00 gives 1, not
                // greater than 7, and only two hours passed, so the result is false.
                if (currentDay == 0) currentDay = 7;
                if (lastDay == 0) lastDay = 7;
                if (currentDay > lastDay) {
                    sessionActive = true;
                    lastCheckTime = millis;
                    return true;
                }
                return false;
            }
            catch (Exception e) {
            }
            return false;
        }
        // Reached on a page start or with no active session, including the first call ever.
        sessionActive = true;
        lastCheckTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Uses shouldReport(false), so after the first session a login goes out again only once six
     * hours pass or the weekday advances. The event reaches the proxy on the calling thread; a new
     * thread then rereads the device values and makes the blocking login request.
     */
    public static void reportLoginEvent(final Context context, String pageName) {
        if (!shouldReport(false)) {
            return;
        }
        try {
            if (usageStatsProxy == null) {
                usageStatsProxy = com.meizu.statsapp.UsageStatsProxy.getInstance(context, false);
                usageStatsProxy.setUploaded(ubaFlag);
                Log.d(TAG, "statistic mUsageStatsProxy.setUploaded mUBAFlag=" + ubaFlag);
            }
            Map<String, String> properties = new HashMap<>();
            properties.put("imei", DeviceHelper.getImei(context));
            properties.put("net", "1");
            properties.put("version", DeviceHelper.getVersion(context));
            properties.put("deviceType", DeviceHelper.getDeviceType());
            properties.put("appType", "0");
            properties.put("entranceType", "1");
            String bhvType = "Login";
            usageStatsProxy.onEvent(bhvType, pageName, properties);
            Log.d(TAG, "statistic bhvTypeLoginStatistic action=" + bhvType + " page=" + pageName + " properties.toString()=" + properties.toString());
            // A new thread for each login instead of the shared pool; exceptions inside it are
            // dropped without a log.
            new Thread() {

                public void run() {
                    try {
                        String imei = DeviceHelper.getImei(context);
                        String net = "1";
                        String version = DeviceHelper.getVersion(context);
                        String deviceType = DeviceHelper.getDeviceType();
                        String appType = "0";
                        ReportUtil.reportUserLogin(context, imei, net, version, deviceType, appType);
                    } catch (Exception ex) {
                    }
                }
            }.start();
        } catch (Exception e) {
            Log.e(TAG, "loginVideoMz: " + e);
        }
    }

    public interface EventTracker {
        void track(Map<String, String> data);
    }

    /**
     * Tab, channel, type and page values are read from StatConstants fields at call time, so they
     * reflect whatever was last stored there. The event page is always
     * PageNames.OVERSEAS_BROWSER_LIST.
     */
    public static void reportShare(Context context, String title, String duration, String text) {
        try {
            if (usageStatsProxy == null) {
                usageStatsProxy = com.meizu.statsapp.UsageStatsProxy.getInstance(context, false);
                usageStatsProxy.setUploaded(ubaFlag);
                Log.d(TAG, "statistic mUsageStatsProxy.setUploaded mUBAFlag=" + ubaFlag);
            }
            Map<String, String> properties = new HashMap<>();
            properties.put("tab_name", StatConstants.tabName);
            properties.put("channel_id", StatConstants.channelId);
            properties.put("channel_name", StatConstants.channelName);
            properties.put("type", StatConstants.type);
            properties.put("page", StatConstants.page);
            properties.put("title", title);
            properties.put("duration", duration);
            properties.put("from", text);
            properties.put("with_img", "1");
            String bhvType = "event_list_item_share_click";
            String page = PageNames.OVERSEAS_BROWSER_LIST;
            usageStatsProxy.onEvent(bhvType, page, properties);
            Log.d(TAG, "statistic bhvTypeLoginStatistic action=" + bhvType + " page=" + page + " properties.toString()=" + properties.toString());
        } catch (Exception localException) {
            Log.e(TAG, "reportShare: " + localException);
        }
    }

    /**
     * Duration and pause progress are divided by 1000 with truncation, e.g. 125999 becomes 125.
     */
    public static void reportPlayPause(Context context, boolean isPlay, String id, int duration, int pauseProgress, String title, String from) {
        try {
            if (usageStatsProxy == null) {
                usageStatsProxy = com.meizu.statsapp.UsageStatsProxy.getInstance(context, false);
                usageStatsProxy.setUploaded(ubaFlag);
                Log.d(TAG, "statistic mUsageStatsProxy.setUploaded mUBAFlag=" + ubaFlag);
            }
            Map<String, String> properties = new HashMap<>();
            properties.put("video_id", id);
            properties.put("duration", String.valueOf(duration / 1000));
            properties.put("pause_progress", String.valueOf(pauseProgress / 1000));
            properties.put("title", title);
            properties.put("from", from);
            // isPlay chooses between the play and pause event names; both go to the same page.
            String bhvType = isPlay ? "event_player_play_click" : "event_player_pause_click";

            String page = PageNames.OVERSEAS_BROWSER_LIST;

            usageStatsProxy.onEvent(bhvType, page, properties);

            Log.d(TAG, "statistic bhvTypeLoginStatistic action=" + bhvType + " page=" + page + " properties.toString()=" + properties.toString());
        } catch (Exception e) {
            Log.e(TAG, "loginVideoMz: " + e);
        }
    }

    /**
     * An empty or null id becomes -1 and an empty or null title becomes NO_TITLE. Index and
     * position go out as decimal strings, e.g. index 3 at (0, 540) gives show_pos 3, item_x_pos 0
     * and item_y_pos 540.
     */
    public static void reportItemExposure(Context context, String id, int index, int x, int y, String title) {
        try {
            if (usageStatsProxy == null) {
                usageStatsProxy = com.meizu.statsapp.UsageStatsProxy.getInstance(context, false);
                usageStatsProxy.setUploaded(ubaFlag);
                Log.d(TAG, "statistic mUsageStatsProxy.setUploaded mUBAFlag=" + ubaFlag);
            }
            Map<String, String> properties = new HashMap<>();
            properties.put("item_type", "video");
            properties.put("item_id", TextUtils.isEmpty(id) ? "-1" : id);
            properties.put("show_pos", String.valueOf(index));
            properties.put("title", TextUtils.isEmpty(title) ? "NO_TITLE" : title);
            properties.put("item_x_pos", String.valueOf(x));
            properties.put("item_y_pos", String.valueOf(y));
            String bhvType = "event_item_exposure";

            String page = PageNames.OVERSEAS_BROWSER_LIST;
            properties.put("page", page);

            usageStatsProxy.onEvent(bhvType, page, properties);

            Log.d(TAG, "statistic bhvTypeLoginStatistic action=" + bhvType + " page=" + page + " properties.toString()=" + properties.toString());
        } catch (Exception e) {
            Log.e(TAG, "loginVideoMz: " + e);
        }
    }

    /**
     * Unlike reportPlayPause, duration is sent unchanged, with no division by 1000; enter maps to
     * the values enter or out.
     */
    public static void reportFullscreen(Context context, boolean enter, String id, String title, int duration, String from) {
        try {
            if (usageStatsProxy == null) {
                usageStatsProxy = com.meizu.statsapp.UsageStatsProxy.getInstance(context, false);
                usageStatsProxy.setUploaded(ubaFlag);
                Log.d(TAG, "statistic mUsageStatsProxy.setUploaded mUBAFlag=" + ubaFlag);
            }
            Map<String, String> properties = new HashMap<>();
            properties.put("ation_type", enter ? "enter" : "out");
            properties.put("video_id", id);
            properties.put("duration", String.valueOf(duration));
            properties.put("title", title);
            properties.put("from", from);
            String page = PageNames.OVERSEAS_BROWSER_LIST;
            properties.put("page", page);
            String bhvType = "event_player_fullscrren_click";

            usageStatsProxy.onEvent(bhvType, page, properties);

            Log.d(TAG, "statistic bhvTypeLoginStatistic action=" + bhvType + " page=" + page + " properties.toString()=" + properties.toString());
        } catch (Exception e) {
            Log.e(TAG, "loginVideoMz: " + e);
        }
    }

    /**
     * The url is a format string consumed in order: imei, musicSize, hitCount, version and a fixed
     * package name, with the version read for that fixed package rather than this app. Imei and
     * version are read on the caller's thread; formatting and the request run on a new thread,
     * where any failure, including a mismatched format, is logged.
     */
    public static void reportMenuEvent(final Context context, final String url, final int musicSize, final int hitCount) {
        final String imei = DeviceInfo.getImei(context);
        final String version = DeviceInfo.getVersionName(context, "com.meizu.media.reader");
        (new Thread() {

            public void run() {

                try {
                    String _url = ReportUtil.format(url, new Object[]{imei, Integer.valueOf(musicSize), Integer.valueOf(hitCount), version, "com.meizu.media.reader"});
                    Log.d(ReportUtil.TAG, "video reportMenuEvent :" + _url);
                    HttpUtil.request(_url);
                } catch (Exception ex) {
                    Log.e(ReportUtil.TAG, "video reportMenuEvent", ex);
                }
            }
        }).start();
    }

    /**
     * A null or empty URL still submits a task, which then does nothing.
     */
    public static void sendReport(final String customUrl) {
        executor.execute(new Runnable() {
                             public void run() {
                                 if (!TextUtils.isEmpty(customUrl)) {
                                     HttpUtil.request(customUrl);
                                 }
                             }
                         }

        );
    }

    /**
     * Only the exact package com.android.browser selects BROWSER_LIST; any other value, null
     * included, selects NEWS_LIST. The guide events use onEventRealtime rather than the onEvent
     * call used by the list events.
     */
    public static void reportGuideExposure(Context context, String pkg) {
        try {
            if (usageStatsProxy == null) {
                usageStatsProxy = com.meizu.statsapp.UsageStatsProxy.getInstance(context, false);
                usageStatsProxy.setUploaded(ubaFlag);
                Log.d(TAG, "statistic mUsageStatsProxy.setUploaded mUBAFlag=" + ubaFlag);
            }
            String page = "com.android.browser".equals(pkg) ? PageNames.BROWSER_LIST : PageNames.NEWS_LIST;
            Map<String, String> properties = new HashMap<>();
            properties.put("from", page);
            String bhvType = "ov_videoclips_exposure";

            usageStatsProxy.onEventRealtime(bhvType, page, properties);

            Log.d(TAG, "statistic guideVideoClipsExposure action=" + bhvType + " page=" + page + " properties.toString()=" + properties.toString());
        } catch (Exception e) {
            Log.e(TAG, "guideVideoClipsExposure: " + e);
        }
    }

    /**
     * Same page choice and realtime call as reportGuideExposure, with the install event name.
     */
    public static void reportGuideInstall(Context context, String pkg) {
        try {
            if (usageStatsProxy == null) {
                usageStatsProxy = com.meizu.statsapp.UsageStatsProxy.getInstance(context, false);
                usageStatsProxy.setUploaded(ubaFlag);
                Log.d(TAG, "statistic mUsageStatsProxy.setUploaded mUBAFlag=" + ubaFlag);
            }
            String page = "com.android.browser".equals(pkg) ? PageNames.BROWSER_LIST : PageNames.NEWS_LIST;
            Map<String, String> properties = new HashMap<>();
            properties.put("from", page);
            String bhvType = "ov_videoclips_install";

            usageStatsProxy.onEventRealtime(bhvType, page, properties);

            Log.d(TAG, "statistic guideVideoClipsInstall action=" + bhvType + " page=" + page + " properties.toString()=" + properties.toString());
        } catch (Exception e) {
            Log.e(TAG, "guideVideoClipsInstall: " + e);
        }
    }

    /**
     * Same page choice and realtime call as reportGuideExposure, with the open event name.
     */
    public static void reportGuideOpen(Context context, String pkg) {
        try {
            if (usageStatsProxy == null) {
                usageStatsProxy = com.meizu.statsapp.UsageStatsProxy.getInstance(context, false);
                usageStatsProxy.setUploaded(ubaFlag);
                Log.d(TAG, "statistic mUsageStatsProxy.setUploaded mUBAFlag=" + ubaFlag);
            }
            String page = "com.android.browser".equals(pkg) ? PageNames.BROWSER_LIST : PageNames.NEWS_LIST;
            Map<String, String> properties = new HashMap<>();
            properties.put("from", page);
            String bhvType = "ov_videoclips_open";

            usageStatsProxy.onEventRealtime(bhvType, page, properties);

            Log.d(TAG, "statistic guideVideoClipsOpen action=" + bhvType + " page=" + page + " properties.toString()=" + properties.toString());
        } catch (Exception e) {
            Log.e(TAG, "guideVideoClipsOpen: " + e);
        }
    }

    /**
     * When a FeedListener is set it receives the map in place of UsageStatsHelper, so each
     * exposure goes to exactly one of them. Concatenation turns a null pushId, requestId or
     * algoVer into the text null, while null uniqueId and fromPage are stored as null values.
     */
    public static void reportFeedExposure(String uniqueId, int positionId, int resourceType, String pushId, String requestId, String algoVer, String fromPage) {
        Map<String, String> properties = new HashMap<>();
        properties.put("uniqueId", uniqueId);
        properties.put("resourceType", "" + resourceType);
        properties.put("pushId", "" + pushId);
        properties.put("requestId", "" + requestId);
        properties.put("algoVer", "" + algoVer);
        properties.put("contentType", "video");
        properties.put("subscript", "0");
        properties.put("positionId", "" + positionId);
        properties.put("fromPage", fromPage);
        if (getFeedListener() != null) {
            getFeedListener().exposure(properties);
        } else {
            try {
                // Goes through UsageStatsHelper rather than the proxy field, so this path needs
                // neither a context nor the proxy.
                UsageStatsHelper.getInstance().onEventNeartime("feed_item_exposure", fromPage, properties);
                Log.d(TAG, "video feedItemExposure eventName=" + "feed_item_exposure" + " pageName=" + fromPage + " properties.toString()=" + properties.toString());
            } catch (Exception e) {
                Log.e(TAG, "video feedItemExposure: ", e);
            }
        }
    }

    /**
     * Builds the same map as reportFeedExposure and differs only in calling click on the listener
     * or sending feed_item_click.
     */
    public static void reportFeedClick(String uniqueId, int positionId, int resourceType, String pushId, String requestId, String algoVer, String fromPage) {
        Map<String, String> properties = new HashMap<>();
        properties.put("uniqueId", uniqueId);
        properties.put("resourceType", "" + resourceType);
        properties.put("pushId", "" + pushId);
        properties.put("requestId", "" + requestId);
        properties.put("algoVer", "" + algoVer);
        properties.put("contentType", "video");
        properties.put("subscript", "0");
        properties.put("positionId", "" + positionId);
        properties.put("fromPage", fromPage);
        if (getFeedListener() != null) {
            getFeedListener().click(properties);
        } else {
            try {
                UsageStatsHelper.getInstance().onEventNeartime("feed_item_click", fromPage, properties);
                Log.d(TAG, "video feedItemClick eventName=" + "feed_item_click" + " pageName=" + fromPage + " properties.toString()=" + properties.toString());
            } catch (Exception e) {
                Log.e(TAG, "video feedItemClick: ", e);
            }
        }
    }

    /**
     * Replaces any earlier tracker; passing null clears it.
     */
    public static void setEventTracker(EventTracker eventTracker) {
        ReportUtil.eventTracker = eventTracker;
    }

    public static EventTracker getEventTracker() {
        return eventTracker;
    }

    /**
     * Page labels sent with usage events: OVERSEAS_BROWSER_LIST for the list and player events,
     * BROWSER_LIST and NEWS_LIST for the guide events.
     */
    public interface PageNames {
        String OVERSEAS_BROWSER_LIST = "\u6d77\u5916\u6d4f\u89c8\u5668\u77ed\u89c6\u9891\u5217\u8868\u9875";

        String BROWSER_LIST = "\u6d4f\u89c8\u5668\u77ed\u89c6\u9891\u5217\u8868\u9875";

        String NEWS_LIST = "\u8d44\u8baf\u77ed\u89c6\u9891\u5217\u8868\u9875";

        String GAME = "\u6e38\u620f";
    }

    /**
     * When set, receives feed exposure and click maps instead of UsageStatsHelper; each call gets
     * a new HashMap.
     */
    public interface FeedListener {
        void exposure(Map<String, String> map);

        void click(Map<String, String> map);
    }

    public static FeedListener getFeedListener() {
        return feedListener;
    }

    /**
     * Passing null restores the default path through UsageStatsHelper for feed events.
     */
    public static void setFeedListener(FeedListener feedListener) {
        ReportUtil.feedListener = feedListener;
    }
}
