/*
 * Stand-in for the Meizu stats SDK (com.meizu.statsapp, "UXIP" usage stats, the old v2
 * interface), which no package registry serves. Only the members the app calls; events are
 * written to the log (tag "UsageStatsProxy", debug level) and sent nowhere.
 */
package com.meizu.statsapp;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Usage stats v2: one instance per process, events and page starts/stops.
 */
public class UsageStatsProxy {
    private static final String TAG = "UsageStatsProxy";
    private static UsageStatsProxy sInstance;

    private final boolean online;
    private boolean uploaded = true;

    private UsageStatsProxy(boolean online) {
        this.online = online;
    }

    public static synchronized UsageStatsProxy getInstance(Context context, boolean online) {
        if (sInstance == null) {
            sInstance = new UsageStatsProxy(online);
        }
        return sInstance;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void onEvent(String eventName, String pageName, Map<String, String> properties) {
        log("onEvent", eventName, pageName, properties);
    }

    public void onEventRealtime(String eventName, String pageName, Map<String, String> properties) {
        log("onEventRealtime", eventName, pageName, properties);
    }

    public void onPageStart(String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public void onPageStop(String pageName) {
        Log.d(TAG, "onPageStop " + pageName);
    }

    private void log(String kind, String eventName, String pageName, Map<String, String> properties) {
        Log.d(TAG, kind + " online=" + online + " uploaded=" + uploaded + " event=" + eventName + " page=" + pageName + " properties=" + properties);
    }
}
