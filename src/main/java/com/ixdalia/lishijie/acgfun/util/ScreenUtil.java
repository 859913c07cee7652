/*
 * Static helpers read DisplayMetrics for unit conversion and screen size, and ask platform
 * services for device identifiers. The identifier methods turn null or missing values into "", and
 * getDeviceId tries getImei first, then ANDROID_ID.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixdalia.lishijie.acgfun.ACGApplication;

/**
 * Screen sizes, dp/px conversions and the device identifiers the requests carry. The identifiers
 * are never null ("" when the device does not give them).
 */
public class ScreenUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    // ---- dp / px ----

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds halves up for positive values: 10dp at density
        // 2.75 is 27.5 + 0.5 = 28px. For negative input the cast truncates toward zero, so -10dp
        // gives -27.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /**
     * Same result as dpToPx under another name, as is dip2px below.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Unrounded: 10dp at density 2.75 stays 27.5.
     */
    public static float dpToPxFloat(Context context, float dp) {
        return dp * metrics(context).density;
    }

    public static int pxToDp(Context context, float px) {
        // Same rounding as dpToPx: 100px at density 3 is 33.33 + 0.5, cast to 33.
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return pxToDp(context, px);
    }

    // ---- screen ----

    public static int getScreenWidth(Context context) {
        // Read from the current metrics, so the value follows the current configuration.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen; then 24dp is used instead.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return dpToPx(context, 24);
    }

    // ---- device ----

    /**
     * The IMEI when the app may read it, otherwise ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        String androidId = null;
        // A null context skips ANDROID_ID and ends in "".
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId == null ? "" : androidId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager or a null id from it also ends in "".
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // No READ_PHONE_STATE grant (or no telephony).
            return "";
        }
    }

    public static String getOperator() {
        Context context = ACGApplication.getContext();
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getNetworkOperatorName();
        return operator == null ? "" : operator;
    }

    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        String serial = Build.SERIAL;
        // Build.UNKNOWN is what the platform reports when no serial is available; it is mapped to
        // "" just like null.
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }
}
