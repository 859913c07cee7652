package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdalia.lishijie.acgfun.ACGApplication;

/**
 * Playback preferences. By default a video on a mobile network asks first (wifi only) and feed
 * videos do not play by themselves on a mobile network.
 */
public class PlaySettings {

    private static final String PREFS = "play_settings";
    private static final String KEY_WIFI_ONLY = "play.wifi.only";
    private static final String KEY_MOBILE_DISABLED = "play.mobile.disabled";

    private static volatile PlaySettings instance;

    private final SharedPreferences prefs;

    private PlaySettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static PlaySettings getInstance() {
        if (instance == null) {
            synchronized (PlaySettings.class) {
                if (instance == null) {
                    instance = new PlaySettings(ACGApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * True when the detail player must ask before it plays on a mobile network.
     */
    public boolean isWifiOnly() {
        return prefs.getBoolean(KEY_WIFI_ONLY, true);
    }

    public void setWifiOnly(boolean wifiOnly) {
        prefs.edit().putBoolean(KEY_WIFI_ONLY, wifiOnly).apply();
    }

    /**
     * True when feed videos must not start by themselves on a mobile network.
     */
    public boolean isMobilePlayDisabled() {
        return prefs.getBoolean(KEY_MOBILE_DISABLED, true);
    }

    public void setMobilePlayDisabled(boolean disabled) {
        prefs.edit().putBoolean(KEY_MOBILE_DISABLED, disabled).apply();
    }
}
