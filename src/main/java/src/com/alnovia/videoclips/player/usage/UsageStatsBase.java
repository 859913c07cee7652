package com.alnovia.videoclips.player.usage;

import android.app.Application;
import android.util.Log;

import com.meizu.statsapp.v3.d_2;
import com.meizu.statsapp.v3.f;
import com.meizu.statsapp.v3.j;
import com.alnovia.videoclips.player.util.DeviceInfo;

import java.util.Map;

/**
 * Static wrappers around the stats SDK calls. Every method catches Exception and only logs it at
 * debug level. A failure inside the SDK never reaches the caller, and callers get no signal that a
 * call was dropped.
 */
public class UsageStatsBase {
    private static final String TAG = "UsageStatsBase";

    static void init(Application app, String appKey) {
        try {
            // Only the SDK setup call is timed. The logged number is elapsed milliseconds: a setup
            // taking 12 ms logs "init 12".
            long start = System.currentTimeMillis();
            d_2 config = new d_2();
            config.a(false);
            j.a(app, f.APP, appKey, config);
            Log.d(TAG, "init " + (System.currentTimeMillis() - start) + " appKey=" + appKey);
        } catch (Exception e) {
            if (e != null) {
                Log.d(TAG, "init " + e.toString());
            }
        }
    }

    /**
     * This differs from init only by the config.a(packageName) step. That step runs before the
     * config is handed to j.a.
     */
    static void initPlugin(Application app, String appKey, String packageName) {
        try {
            long start = System.currentTimeMillis();
            d_2 config = new d_2();
            config.a(false);
            config.a(packageName);
            j.a(app, f.APP, appKey, config);
            Log.d(TAG, "initPlugin " + (System.currentTimeMillis() - start) + " appKey=" + appKey + " mainAppPackageName=" + packageName);
        } catch (Exception e) {
            if (e != null) {
                Log.d(TAG, "initPlugin " + e.toString());
            }
        }
    }

    static void onEvent(String act, String id, Map<String, String> values) {
        try {
            long start = System.currentTimeMillis();
            // A null map is still passed to DeviceInfo.withDeviceInfo; only the log line branches
            // on null. The log prints the caller's map, not the result of withDeviceInfo.
            j.a().a(act, id, DeviceInfo.withDeviceInfo(values));
            if (values != null) {
                Log.d(TAG, "onEvent " + (System.currentTimeMillis() - start) + " eventName=" + act + " pageName=" + id + " properties=" + values.toString());
            } else {
                Log.d(TAG, "onEvent " + (System.currentTimeMillis() - start) + " eventName=" + act + " pageName=" + id + " properties is null");
            }
        } catch (Exception e) {
            if (e != null) {
                Log.d(TAG, "onEvent " + e.toString());
            }
        }
    }


    static void onEventRealtime(String eventName, String pageName, Map<String, String> properties) {
        try {
            long start = System.currentTimeMillis();
            // This follows the same flow as onEvent but goes through j.a().b. Its failure log
            // carries no method name, only the exception text.
            j.a().b(eventName, pageName, DeviceInfo.withDeviceInfo(properties));
            if (properties != null) {
                Log.d(TAG, "onEventRealtime " + (System.currentTimeMillis() - start) + " eventName=" + eventName + " pageName=" + pageName + " properties=" + properties.toString());
            } else {
                Log.d(TAG, "onEventRealtime " + (System.currentTimeMillis() - start) + " eventName=" + eventName + " pageName=" + pageName + " properties is null");
            }
        }
        catch (Exception e) {
            if (e != null) {
                Log.d(TAG, "" + e.toString());
            }
        }
    }


    static void onEventNeartime(String eventName, String pageName, Map<String, String> properties) {
        try {
            long start = System.currentTimeMillis();
            j.a().onEventNeartime(eventName, pageName, DeviceInfo.withDeviceInfo(properties));
            if (properties != null) {
                Log.d(TAG, "onEventNeartime " + (System.currentTimeMillis() - start) + " eventName=" + eventName + " pageName=" + pageName + " properties=" + properties.toString());
            } else {
                Log.d(TAG, "onEventNeartime " + (System.currentTimeMillis() - start) + " eventName=" + eventName + " pageName=" + pageName + " properties is null");
            }
        } catch (Exception e) {
            if (e != null) {
                Log.d(TAG, "" + e.toString());
            }
        }
    }


    static void onPageStart(String pageName) {
        try {
            long start = System.currentTimeMillis();
            // Exceptions here are logged and swallowed, as in the other wrappers.
            j.a().a(pageName);
            Log.d(TAG, "onPageStart " + (System.currentTimeMillis() - start) + " pageName=" + pageName);
        } catch (Exception e) {
            if (e != null) {
                Log.d(TAG, "" + e.toString());
            }
        }
    }


    static void onPageStop(String pageName) {
        try {
            long start = System.currentTimeMillis();
            j.a().b(pageName);
            Log.d(TAG, "onPageStop " + (System.currentTimeMillis() - start) + " pageName=" + pageName);
        } catch (Exception e) {
            if (e != null) {
                Log.d(TAG, "" + e.toString());
            }
        }
    }
}
