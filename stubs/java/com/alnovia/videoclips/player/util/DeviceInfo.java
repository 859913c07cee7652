// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: device, app and network facts the player shows and reports.
package com.alnovia.videoclips.player.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {
    /** What getNetworkType gives without a connected network. */
    public static final int NETWORK_NONE = -1;

    private DeviceInfo() {
    }

    /**
     * 75000 -> "01:15"; an hour or more -> "1:02:03".
     */
    public static String formatTime(int timeMs) {
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The phone's IMEI where the app may read it (before Android 10, with READ_PHONE_STATE),
     * else the device's ANDROID_ID; "" if neither can be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String id = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkCallingOrSelfPermission(
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = manager == null ? null : manager.getDeviceId();
            } catch (RuntimeException e) {
                id = null;
            }
        }
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * The hardware serial where the system gives it to apps, else "unknown".
     */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL == null ? Build.UNKNOWN : Build.SERIAL;
    }

    /**
     * The Android API level the player reports it runs on.
     */
    public static int getSupportSdk(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The versionName of an installed package, or "" if it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * ConnectivityManager's TYPE_ of the connected network, or NETWORK_NONE.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : NETWORK_NONE;
    }

    /**
     * Shows the status and navigation bars, or hides them until the user swipes them back.
     */
    public static void setSystemUiVisible(Window window, boolean visible) {
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!visible) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * A copy of the event properties (null gives an empty one) with the device's model and system
     * added, unless the caller set them already.
     */
    public static Map<String, String> withDeviceInfo(Map<String, String> properties) {
        Map<String, String> result = properties == null ? new HashMap<String, String>() : new HashMap<>(properties);
        putIfAbsent(result, "deviceType", Build.MODEL);
        putIfAbsent(result, "os", Build.DISPLAY);
        putIfAbsent(result, "os-version", Build.VERSION.RELEASE);
        return result;
    }

    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
