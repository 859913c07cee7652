package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdalia.lishijie.acgfun.ACGApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The logged-in account and the app's small settings, kept in SharedPreferences of the
 * application context. getInstance() is the account store; get(name) opens another store with
 * the same accessors (GoldManager keeps its coin state in "acgfun.save.gold").
 *
 * The access token is the session id the calls send (SessionManager caches it). clearSession()
 * drops only that token, so a refresh can still use the refresh token; clearToken() drops the
 * whole account.
 */
public class AccountManager {

    private static final String DEFAULT_NAME = "acgfun.account";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRED_TS = "expired_ts";
    private static final String KEY_REFRESH_TIME = "refresh_time";
    private static final String KEY_UID = "uid";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_AVATAR = "user_avatar";
    private static final String KEY_USER_DESC = "user_desc";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String KEY_WIFI_ONLY = "wifi_only";
    private static final String KEY_GUIDE_FINISHED = "guide_finished";
    private static final String KEY_LAST_UPDATE_CHECK = "last_update_check_time";
    private static final String KEY_FOLDER_NAME = "folder_name";
    private static final String KEY_GOLD_TOTAL = "gold_total";
    private static final String KEY_GOLD_PROGRESS = "gold_progress";
    private static final String KEY_GOLD_VISIBLE = "gold_visible";
    private static final String KEY_LOGIN_DIALOG_SHOWN = "login_dialog_shown";
    private static final String KEY_RESET_TIME = "reset_time";
    private static final String KEY_DAILY_COUNT = "daily_count_";
    private static final String KEY_REWARDED = "rewarded_ids";

    private static final Map<String, AccountManager> stores = new HashMap<>();

    private final String name;
    private SharedPreferences prefs;

    private AccountManager(String name) {
        this.name = name;
    }

    public static AccountManager getInstance() {
        return get(DEFAULT_NAME);
    }

    /**
     * The account store, for callers that keep it as the page's owner.
     */
    public static AccountManager getOwner() {
        return getInstance();
    }

    /**
     * The store kept in the preferences file of the given name; one instance per name.
     */
    public static AccountManager get(String name) {
        synchronized (stores) {
            AccountManager store = stores.get(name);
            if (store == null) {
                store = new AccountManager(name);
                stores.put(name, store);
            }
            return store;
        }
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            Context context = ACGApplication.getContext();
            if (context == null) {
                throw new IllegalStateException("ACGApplication is not created yet");
            }
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private String getString(String key) {
        return prefs().getString(key, "");
    }

    private void putString(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    // ---- session ----

    public String getToken() {
        return getString(KEY_TOKEN);
    }

    public void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    /**
     * The session id: the access token.
     */
    public String getAccessId() {
        return getToken();
    }

    public String getRefreshToken() {
        return getString(KEY_REFRESH_TOKEN);
    }

    public void setRefreshToken(String refreshToken) {
        putString(KEY_REFRESH_TOKEN, refreshToken);
    }

    public long getExpiredTs() {
        return prefs().getLong(KEY_EXPIRED_TS, 0);
    }

    public void setExpiredTs(long expiredTs) {
        prefs().edit().putLong(KEY_EXPIRED_TS, expiredTs).apply();
    }

    public void setRefreshTime(long time) {
        prefs().edit().putLong(KEY_REFRESH_TIME, time).apply();
    }

    /**
     * Drops the access token (the session); the refresh token and the user stay.
     */
    public void clearSession() {
        prefs().edit().remove(KEY_TOKEN).remove(KEY_EXPIRED_TS).apply();
    }

    /**
     * Drops the whole account: tokens, user id and profile.
     */
    public void clearToken() {
        prefs().edit()
                .remove(KEY_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .remove(KEY_EXPIRED_TS)
                .remove(KEY_REFRESH_TIME)
                .remove(KEY_UID)
                .remove(KEY_USER_NAME)
                .remove(KEY_USER_AVATAR)
                .remove(KEY_USER_DESC)
                .apply();
    }

    // ---- user ----

    public long getUid() {
        return prefs().getLong(KEY_UID, 0);
    }

    public void setUid(long uid) {
        prefs().edit().putLong(KEY_UID, uid).apply();
    }

    /**
     * The user id as the calls send it; "" when nobody is logged in.
     */
    public String getUserId() {
        long uid = getUid();
        return uid > 0 ? String.valueOf(uid) : "";
    }

    public String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public void setUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public String getUserAvatar() {
        return getString(KEY_USER_AVATAR);
    }

    public String getAvatar() {
        return getUserAvatar();
    }

    public String getAvatarUrl() {
        return getUserAvatar();
    }

    public void setUserAvatar(String avatar) {
        putString(KEY_USER_AVATAR, avatar);
    }

    public String getUserDesc() {
        return getString(KEY_USER_DESC);
    }

    public void setUserDesc(String desc) {
        putString(KEY_USER_DESC, desc);
    }

    /**
     * Key of the logged-in user's cached messages.
     */
    public String getCacheKey() {
        // MessageCache keeps the rows under UserMessageVO.userId, the user id.
        return getUserId();
    }

    // ---- device, push and settings ----

    public void setRegistrationId(String registrationId) {
        putString(KEY_REGISTRATION_ID, registrationId);
    }

    /**
     * The push registration id (set by the push receiver).
     */
    public String getPushToken() {
        return getString(KEY_REGISTRATION_ID);
    }

    public boolean isPushEnabled() {
        return prefs().getBoolean(KEY_PUSH_ENABLED, true);
    }

    public void setPushEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_PUSH_ENABLED, enabled).apply();
    }

    public boolean isWifiOnly() {
        return prefs().getBoolean(KEY_WIFI_ONLY, false);
    }

    public void setWifiOnly(boolean wifiOnly) {
        prefs().edit().putBoolean(KEY_WIFI_ONLY, wifiOnly).apply();
    }

    public boolean isGuideFinished() {
        return prefs().getBoolean(KEY_GUIDE_FINISHED, false);
    }

    public void setGuideFinished(boolean finished) {
        prefs().edit().putBoolean(KEY_GUIDE_FINISHED, finished).apply();
    }

    public long getLastUpdateCheckTime() {
        return prefs().getLong(KEY_LAST_UPDATE_CHECK, 0);
    }

    public void setLastUpdateCheckTime(long time) {
        prefs().edit().putLong(KEY_LAST_UPDATE_CHECK, time).apply();
    }

    /**
     * The image folder last picked in the image picker; "" for all images.
     */
    public String getFolderName() {
        return getString(KEY_FOLDER_NAME);
    }

    public void setFolderName(String folderName) {
        putString(KEY_FOLDER_NAME, folderName);
    }

    // ---- coins (guest bookkeeping of GoldManager) ----

    public int getGoldCount() {
        return prefs().getInt(KEY_GOLD_TOTAL, 0);
    }

    public void setGoldTotal(int total) {
        prefs().edit().putInt(KEY_GOLD_TOTAL, total).apply();
    }

    public int getGoldProgress() {
        return prefs().getInt(KEY_GOLD_PROGRESS, 0);
    }

    public void setGoldProgress(int progress) {
        prefs().edit().putInt(KEY_GOLD_PROGRESS, progress).apply();
    }

    public boolean isGoldVisible() {
        return prefs().getBoolean(KEY_GOLD_VISIBLE, true);
    }

    public void setGoldVisible(boolean visible) {
        prefs().edit().putBoolean(KEY_GOLD_VISIBLE, visible).apply();
    }

    public boolean isLoginDialogShown() {
        return prefs().getBoolean(KEY_LOGIN_DIALOG_SHOWN, false);
    }

    public void setLoginDialogShown(boolean shown) {
        prefs().edit().putBoolean(KEY_LOGIN_DIALOG_SHOWN, shown).apply();
    }

    public long getResetTime() {
        return prefs().getLong(KEY_RESET_TIME, 0);
    }

    public void setResetTime(long time) {
        prefs().edit().putLong(KEY_RESET_TIME, time).apply();
    }

    public int getDailyCount(int actionType) {
        return prefs().getInt(KEY_DAILY_COUNT + actionType, 0);
    }

    public void setDailyCount(int actionType, int count) {
        prefs().edit().putInt(KEY_DAILY_COUNT + actionType, count).apply();
    }

    public boolean isRewarded(String id) {
        return !TextUtils.isEmpty(id) && prefs().getStringSet(KEY_REWARDED, new HashSet<String>()).contains(id);
    }

    public void markRewarded(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The stored set must not be changed in place, so a copy is written back.
        Set<String> ids = new HashSet<>(prefs().getStringSet(KEY_REWARDED, new HashSet<String>()));
        ids.add(id);
        prefs().edit().putStringSet(KEY_REWARDED, ids).apply();
    }

    /**
     * Starts a new day: every daily action count and the rewarded ids are cleared.
     */
    public void resetDaily() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith(KEY_DAILY_COUNT)) {
                editor.remove(key);
            }
        }
        editor.remove(KEY_REWARDED).apply();
    }
}
