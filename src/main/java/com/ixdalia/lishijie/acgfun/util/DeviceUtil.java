/*
 * Reads device and network facts: build fields, identifiers gated on the phone-state permission,
 * the active connection's generation, the first IPv4 address, and a carrier code and name. Lookups
 * that can throw catch the failure and return an empty string instead. getOperatorCode builds on
 * getSubscriberId2, and getOperatorName takes that code, so an unreadable IMSI flows through as an
 * empty string. focusEditText is the one helper that acts on the UI.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 设备相关工具类
 */
public class DeviceUtil {

    private static final String TAG = "AndroidUtil";

    /**
     * Get the android device id.
     */
    public static String getDeviceId2(Context context) {
        String deviceId = "";
        try {
            // Without READ_PHONE_STATE the telephony service is never queried and the empty
            // default is returned.
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                final TelephonyManager manager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = manager.getDeviceId();
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * 获取系统构建版本显示名称
     */
    public static String getDisplay() {
        return Build.DISPLAY;
    }

    /**
     * 获取手机Android SDK int 版本（23、30 ...）
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() { return Build.MODEL; }

    /**
     * Maps the active connection to wifi, 2g, 3g or 4g. No connection, another transport or an
     * unlisted mobile subtype all give an empty string.
     */
    public static String getNetworkType(Context context) {
        String netType = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                netType = "";
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                // Subtypes are bucketed by generation. For example, EDGE returns 2g, HSPAP returns
                // 3g and LTE returns 4g, while a subtype not named here falls through to the empty
                // string.
                if (subType == TelephonyManager.NETWORK_TYPE_CDMA
                        || subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_1xRTT) {
                    netType = "2g";
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || subType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    netType = "3g";
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    netType = "4g";
                } else {
                    netType = "";
                }
            } else {
                netType = "";
            }
        } catch (Exception e) {
        }
        return netType;
    }

    /**
     * 获取手机IPV4地址
     */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // Interfaces and their addresses are walked in enumeration order, and the first
            // non-loopback IPv4 address wins. IPv6 addresses are skipped, so a device with only
            // IPv6 gets an empty string.
            for (; en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取手机IMSI数字
     */
    public static String getSubscriberId2(Context context) {
        String szImsi = "";
        try {
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                final TelephonyManager phoneManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                szImsi = phoneManager.getSubscriberId();
            }
        } catch (Exception e) {
        }
        return szImsi;
    }

    /**
     * 获取运营商代号
     */

    public static String getOperatorCode(Context context) {
        final String subscriberId = getSubscriberId2(context);
        // The first five digits of the IMSI are used as the code. An empty or shorter IMSI,
        // including the empty one returned without the permission, gives an empty string.
        if (!TextUtils.isEmpty(subscriberId)&&subscriberId.length()>=5){
            return subscriberId.substring(0,5);
        }
        return "";
    }

    /**
     * 获取运营商名称
     */

    public static String getOperatorName(String operatorCode){
        // The code's prefix is tested against the listed codes in order, each mapping to a carrier
        // name. An empty code or any other prefix returns an empty string.
        if (operatorCode.startsWith("46000")
                || operatorCode.startsWith("46002")) {
            return "移动";
        }
        if (operatorCode.startsWith("46001")) {
            return "联通";
        }
        if (operatorCode.startsWith("46003")) {
            return "电信";
        }
        return "";
    }
    /**
     * 判断是否拥有某权限
     */
    private static boolean hasPermission(Context context, String permission) {
        try {
            if (context == null || TextUtils.isEmpty(permission)) {
                // Bad arguments are thrown only to land in the catch below, so a null context or
                // empty permission reads as not granted.
                throw new IllegalArgumentException("empty params");
            }

            PackageManager pm = context.getPackageManager();
            // The check runs against this app's own package name.
            int result = pm.checkPermission(permission, context.getPackageName());
            return (result == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            return false;
        }
    }

    //让输入框获取焦点并弹出软键盘
    public static void focusEditText(Activity activity, EditText editText){
        //获取焦点
        editText.setFocusable(true);
        //获取触摸事件
        editText.setFocusableInTouchMode(true);
        //请求获取焦点
        editText.requestFocus();
        // An always-visible soft input state makes the window show the keyboard for the newly
        // focused field.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }



}
