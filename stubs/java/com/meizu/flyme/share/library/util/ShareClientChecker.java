// Stand-in for the Flyme share library (com.meizu.flyme.share.library), which no package registry
// serves: whether the app a share goes to is installed (on Android 11 and later the manifest must
// list these packages under <queries> for the check to see them).
package com.meizu.flyme.share.library.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ShareClientChecker {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QZONE_PACKAGE = "com.qzone";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private ShareClientChecker() {
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, QQ_PACKAGE);
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, WEIBO_PACKAGE);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
