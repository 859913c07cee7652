/*
 * Stand-in for the Meizu stats SDK (com.meizu.statsapp, "UXIP" usage stats), which no package
 * registry serves. Only the members the app calls; nothing is sent anywhere.
 */
package com.meizu.statsapp.v3;

/**
 * Options of UsageStatsProxy3.init. The stand-in only keeps them.
 */
public class InitConfig {
    public static boolean reportLocation = true;
    public static String replacePackage = "";

    public InitConfig setReportLocation(boolean report) {
        reportLocation = report;
        return this;
    }

    /**
     * Report the events under another (the main app's) package name.
     */
    public InitConfig replacePackage(String packageName) {
        replacePackage = packageName;
        return this;
    }

    @Override
    public String toString() {
        return "{reportLocation=" + reportLocation + ", replacePackage=" + replacePackage + "}";
    }
}
