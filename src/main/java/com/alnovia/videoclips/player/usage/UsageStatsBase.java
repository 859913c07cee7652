/*
 * Wraps the UsageStatsProxy3 statistics client behind package-private static calls that set it up
 * and then send events and page start and stop marks. init and initPlugin build an InitConfig with
 * location reporting turned off and pass it to UsageStatsProxy3.init. The other methods go through
 * UsageStatsProxy3.getInstance(), and the three event methods first pass their properties through
 * DeviceInfo.withDeviceInfo. Every method catches any Exception and only writes it to the debug
 * log, so a failing statistics call never reaches the caller. On success, each method logs how
 * many milliseconds the call took, together with its arguments.
 */
package com.alnovia.videoclips.player.usage;

import android.app.Application;
import android.util.Log;

import com.meizu.statsapp.v3.InitConfig;
import com.meizu.statsapp.v3.PkgType;
import com.meizu.statsapp.v3.UsageStatsProxy3;
import com.alnovia.videoclips.player.util.DeviceInfo;

import java.util.Map;

public class UsageStatsBase {
    private static final String TAG = "UsageStatsBase";

    /**
     * The timing covers only building the InitConfig and the UsageStatsProxy3.init call. If either
     * throws, the success log is skipped, so a failed init leaves only the exception text in the
     * log.
     */
    static void init(Application app, String appKey) {
        try {
            long start = System.currentTimeMillis();
            InitConfig config = new InitConfig();
            config.setReportLocation(false);
            UsageStatsProxy3.init(app, PkgType.APP, appKey, config);
            Log.d(TAG, "init " + (System.currentTimeMillis() - start) + " appKey=" + appKey);
        } catch (Exception e) {
            if (e != null) {
                Log.d(TAG, "init " + e.toString());
            }
        }
    }

    /**
     * This differs from init only by the config.replacePackage(packageName) step. That step runs before the
     * config is handed to UsageStatsProxy3.init.
     */
    static void initPlugin(Application app, String appKey, String packageName) {
        try {
            long start = System.currentTimeMillis();
            InitConfig config = new InitConfig();
            config.setReportLocation(false);
            config.replacePackage(packageName);
            UsageStatsProxy3.init(app, PkgType.APP, appKey, config);
            // The log labels packageName as mainAppPackageName; it is the same value handed to
            // replacePackage above.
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
            // The client receives what DeviceInfo.withDeviceInfo(values) returns, while the log
            // lines below print the caller's map as it was passed in.
            UsageStatsProxy3.getInstance().onEvent(act, id, DeviceInfo.withDeviceInfo(values));
            // The null branch avoids calling toString on a null map. A null values is still handed
            // to withDeviceInfo, and any Exception thrown from there is caught below.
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
            // This follows the same flow as onEvent but goes through onEventRealtime. Its failure log
            // carries no method name, only the exception text.
            UsageStatsProxy3.getInstance().onEventRealtime(eventName, pageName, DeviceInfo.withDeviceInfo(properties));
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
            UsageStatsProxy3.getInstance().onEventNeartime(eventName, pageName, DeviceInfo.withDeviceInfo(properties));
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
            // Page marks carry only the page name; no properties or device information are
            // attached.
            UsageStatsProxy3.getInstance().onPageStart(pageName);
            Log.d(TAG, "onPageStart " + (System.currentTimeMillis() - start) + " pageName=" + pageName);
        } catch (Exception e) {
            if (e != null) {
                Log.d(TAG, "" + e.toString());
            }
        }
    }


    /**
     * This mirrors onPageStart. Nothing here records which pages have started, so pairing the two
     * calls for each page is left to the callers.
     */
    static void onPageStop(String pageName) {
        try {
            long start = System.currentTimeMillis();
            UsageStatsProxy3.getInstance().onPageStop(pageName);
            Log.d(TAG, "onPageStop " + (System.currentTimeMillis() - start) + " pageName=" + pageName);
        } catch (Exception e) {
            if (e != null) {
                Log.d(TAG, "" + e.toString());
            }
        }
    }
}
