/*
 * Shows a short or long toast from a string resource or plain text; the resource overload resolves
 * the text and delegates to the text overload.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 弹出Toast
 */
public class ToastUtil {
    public static void showToast(Context context, @android.support.annotation.StringRes int id, boolean isShort) {
        if (context != null) {

            String msg = null;
            try {
                // A missing resource is swallowed and leaves msg null, so nothing is shown.
                msg = context.getString(id);
            } catch (Exception e) {

            }

            if (!TextUtils.isEmpty(msg)) {
                showToast(context, msg, isShort);
            }
        }
    }

    public static void showToast(Context context, String msg, boolean isShort) {
        // A null context or empty message shows nothing instead of throwing.
        if (context != null) {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(context, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
