// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: the device facts ReportUtil puts into its reports.
package com.alnovia.videoclips.player.report;

import android.content.Context;
import android.os.Build;

import com.alnovia.videoclips.player.util.DeviceInfo;

public class DeviceHelper {
    private DeviceHelper() {
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getImei(Context context) {
        return DeviceInfo.getImei(context);
    }

    /**
     * The id the video platform knows the device by; the same device id as getImei here.
     */
    public static String getPlatformImei(Context context) {
        return DeviceInfo.getImei(context);
    }

    public static String getSerialNumber() {
        return DeviceInfo.getSerialNumber();
    }

    /**
     * The versionName of the app the player runs in.
     */
    public static String getVersion(Context context) {
        return DeviceInfo.getVersionName(context, context.getPackageName());
    }
}
