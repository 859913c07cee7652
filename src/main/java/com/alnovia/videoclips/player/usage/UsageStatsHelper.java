/*
 * Public entry point to the statistics calls, built as a lazily created singleton. Each of its
 * methods forwards its arguments unchanged to the package-private static counterpart in
 * UsageStatsBase. Callers outside the package therefore use getInstance() and then init or
 * initPlugin, followed by the event and page methods.
 */
package com.alnovia.videoclips.player.usage;

import android.app.Application;

import java.util.Map;

public class UsageStatsHelper {

    private static final String TAG = "UsageStatsHelper";
    private static UsageStatsHelper instance;

    /**
     * This method is synchronized so that concurrent first calls create only one instance.
     * getInstance goes through it on every call, so each lookup takes the class lock.
     */
    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new UsageStatsHelper();
        }
    }

    public static UsageStatsHelper getInstance() {
        ensureInstance();
        return instance;
    }

    public void init(Application application, String appKey) {
        UsageStatsBase.init(application, appKey);
    }

    public void initPlugin(Application application, String appKey, String packageName) {
        UsageStatsBase.initPlugin(application, appKey, packageName);
    }

    public void onEvent(String eventName, String pageName, Map<String, String> map) {
        UsageStatsBase.onEvent(eventName, pageName, map);
    }

    public void onEventRealtime(String eventName, String pageName, Map<String, String> map) {
        UsageStatsBase.onEventRealtime(eventName, pageName, map);
    }

    public void onEventNeartime(String eventName, String pageName, Map<String, String> map) {
        UsageStatsBase.onEventNeartime(eventName, pageName, map);
    }

    public void onPageStart(String pageName) {
        UsageStatsBase.onPageStart(pageName);
    }

    public void onPageStop(String pageName) {
        UsageStatsBase.onPageStop(pageName);
    }
}
