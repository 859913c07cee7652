/*
 * Stand-in for the Meizu stats SDK (com.meizu.statsapp, "UXIP" usage stats), which no package
 * registry serves. Only the members the app calls; events are written to the log (tag
 * "UsageStatsProxy3", debug level) and sent nowhere.
 */
package com.meizu.statsapp.v3;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Usage stats v3: init once, then events and page starts/stops through getInstance().
 */
public class UsageStatsProxy3 {
    private static final String TAG = "UsageStatsProxy3";
    private static final Object sLock = new Object();
    private static UsageStatsProxy3 sInstance;

    private final String pkgKey;

    private UsageStatsProxy3(String pkgKey) {
        this.pkgKey = pkgKey;
    }

    public static void init(Application application, PkgType pkgType, String pkgKey, InitConfig config) {
        synchronized (sLock) {
            if (sInstance == null || sInstance.pkgKey == null) {
                sInstance = new UsageStatsProxy3(pkgKey);
                Log.d(TAG, "init type=" + pkgType + " key=" + pkgKey + " config=" + config);
            }
        }
    }

    /**
     * The real SDK throws when init was not called; the stand-in then logs events without a key.
     */
    public static UsageStatsProxy3 getInstance() {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new UsageStatsProxy3(null);
            }
            return sInstance;
        }
    }

    public void onEvent(String eventName, String pageName, Map<String, String> properties) {
        log("onEvent", eventName, pageName, properties);
    }

    public void onEventRealtime(String eventName, String pageName, Map<String, String> properties) {
        log("onEventRealtime", eventName, pageName, properties);
    }

    public void onEventNeartime(String eventName, String pageName, Map<String, String> properties) {
        log("onEventNeartime", eventName, pageName, properties);
    }

    public void onPageStart(String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public void onPageStop(String pageName) {
        Log.d(TAG, "onPageStop " + pageName);
    }

    private void log(String kind, String eventName, String pageName, Map<String, String> properties) {
        Log.d(TAG, kind + " key=" + pkgKey + " event=" + eventName + " page=" + pageName + " properties=" + properties);
    }
}
