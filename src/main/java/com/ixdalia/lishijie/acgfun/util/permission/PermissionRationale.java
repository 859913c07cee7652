package com.ixdalia.lishijie.acgfun.util.permission;

import android.content.Context;

/**
 * Why the app asks, per request code: 100 the home feed, 101 saving an image, 201 the first start.
 */
public class PermissionRationale {

    public static final int CODE_HOME = 100;
    public static final int CODE_STORAGE = 101;
    public static final int CODE_MAIN = 201;

    /**
     * True for the request codes above, the ones whose results the pages handle.
     */
    public static boolean isKnownRequest(int requestCode) {
        return requestCode == CODE_HOME || requestCode == CODE_STORAGE || requestCode == CODE_MAIN;
    }

    /**
     * The explanation for the code, or "" for an unknown code.
     */
    public static String getRationale(Context context, int requestCode) {
        switch (requestCode) {
            case CODE_HOME:
                return "推荐内容需要存储和电话权限，用来缓存图片和识别设备";
            case CODE_STORAGE:
                return "保存图片需要存储权限";
            case CODE_MAIN:
                return "应用需要存储和电话权限，用来缓存内容和识别设备";
            default:
                return "";
        }
    }

    public static String buildMessage(Context context, int requestCode) {
        return getRationale(context, requestCode);
    }
}
