package com.ixdalia.lishijie.acgfun.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixdalia.lishijie.acgfun.R;

/**
 * First-start explanation of the permissions the app still lacks; "ok" hands over to the caller,
 * which then asks the system.
 */
public class PermissionHelper {

    public interface Callback {
        void onRequest();
    }

    private Activity activity;
    private Callback callback;
    private AlertDialog dialog;

    public PermissionHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Lists what is missing: storage (caching images and contents) and/or phone state (telling
     * devices apart). Nothing is shown when both are there.
     */
    public void showRationale(boolean hasStorage, boolean hasPhone) {
        if (activity == null || activity.isFinishing() || (hasStorage && hasPhone)) {
            return;
        }
        StringBuilder message = new StringBuilder("为了正常使用，需要以下权限：");
        if (!hasStorage) {
            message.append("\n· 存储：缓存图片和内容");
        }
        if (!hasPhone) {
            message.append("\n· 电话：识别设备，保障账号安全");
        }
        release();
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onRequest();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
