package com.ixdalia.lishijie.acgfun.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Device description for error reports, and the soft keyboard of a screen.
 */
public class DeviceInfo {

    /**
     * One line naming the device, system, app version and network, e.g.
     * "Xiaomi MI 8; Android 9 (28); app 1.0.5 (105); net WIFI".
     */
    public static String getInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER).append(' ').append(Build.MODEL);
        sb.append("; Android ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(')');
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sb.append("; app ").append(info.versionName).append(" (").append(info.versionCode).append(')');
            } catch (Exception e) {
                // Package info is missing only in unusual test setups; the rest is still useful.
            }
            sb.append("; net ").append(getNetworkName(context));
        }
        return sb.toString();
    }

    private static String getNetworkName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            return info.getTypeName();
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * Focuses the field and opens the keyboard on it once the field is laid out.
     */
    public static void showSoftInput(Activity activity, final EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
