/*
 * Static helpers for three things: the active network from ConnectivityManager, storage size from
 * StatFs, and login state from AccountManager's token. Every network check goes through
 * getActiveNetworkInfo, and a missing active network yields false or TYPE_NONE. getNetworkType
 * maps platform types onto the TYPE_ constants, and getNetworkState turns those into names.
 * Storage sizes use the SD card when it is mounted and the data directory otherwise.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.ixdalia.lishijie.acgfun.ACGApplication;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;

import java.io.File;

/**
 * 网络、存储与登录状态的工具类
 */
public class NetworkUtils {
    /** Network types of getNetworkType. */
    public static final int TYPE_NONE = 0;
    /**
     * Values returned by getNetworkType; getNetworkState turns each into a name.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ETHERNET = 2;
    public static final int TYPE_MOBILE = 3;
    public static final int TYPE_OTHER = 4;

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // isAvailable only says connectivity is possible; the network may not be connected yet,
        // which isConnected checks.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 是否连接WIFI
     */
    public static boolean isWifi(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Looks only at the active network, so a Wi-Fi network that is not the default does not
        // count.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 是否连接手机网络
     */
    public static boolean isMobile(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null network, or one that is still connecting, counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            // Any other platform type, such as Bluetooth or VPN, maps to TYPE_OTHER.
            default:
                return TYPE_OTHER;
        }
    }

    /**
     * "wifi", "ethernet", "mobile", "other" or "none", for the application context.
     */
    public static String getNetworkTypeName() {
        // Uses the application context, so callers without a Context can use it.
        return getNetworkState(ACGApplication.getContext());
    }

    public static String getNetworkState(Context context) {
        switch (getNetworkType(context)) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_ETHERNET:
                return "ethernet";
            case TYPE_MOBILE:
                return "mobile";
            case TYPE_OTHER:
                return "other";
            default:
                return "none";
        }
    }

    /**
     * 获得活动状态的网络连接
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network; every caller here tests for null.
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * sd卡是否挂载
     */
    private static boolean isSdCardMounted() {
        // A read-only card does not report MEDIA_MOUNTED, so it counts as unmounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取sd卡总大小
     */
    private static long getSdCardTotalSize() {
        if (isSdCardMounted()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getBlockCountLong();
            // Bytes are block size × block count, multiplied in long; for example, 4096 ×
            // 1,000,000 = 4,096,000,000, which is past int range.
            return blockSize * blockCount;
        } else {
            return 0;
        }
    }

    /**
     * 获取sd卡可用大小
     */
    private static long getSdCardAvailableSize() {
        if (isSdCardMounted()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            // Counts only the blocks available to applications, so the result can be lower than
            // the free space.
            long availCount = sf.getAvailableBlocksLong();
            return blockSize * availCount;
        } else {
            return 0;
        }
    }

    /**
     * 获取存储总大小（sd卡未挂载时为内部存储）
     */
    public static long getDataTotalSize() {
        // Uses the internal data directory when the card isn't mounted; otherwise it returns the
        // card's size.
        if (!isSdCardMounted()) {
            File path = Environment.getDataDirectory();
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getBlockCountLong();
            return blockSize * blockCount;
        } else {
            return getSdCardTotalSize();
        }
    }

    /**
     * 获取存储可用大小（sd卡未挂载时为内部存储）
     */
    public static long getDataAvailableSize() {
        if (!isSdCardMounted()) {
            File path = Environment.getDataDirectory();
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            return blockSize * availCount;
        } else {
            return getSdCardAvailableSize();
        }
    }


    /**
     * 是否处于登录状态
     */
    public static boolean isLoggedIn() {
        // A null or empty token means logged out.
        return !TextUtils.isEmpty(AccountManager.getInstance().getToken());
    }
    
    /**
     * 确保用户已经登录
     */
    public static boolean ensureLoggedIn(Context context) {
        String token = AccountManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            // Opens the login screen and returns false so the caller stops. It needs an Activity
            // context, because starting an activity from any other context requires
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        } else {
            return true;
        }
    }
}
