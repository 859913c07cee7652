// Stand-in for the QQ Connect SDK (com.tencent.tauth), which no package registry serves: only
// what this app calls. QQ is reached with plain ACTION_SEND intents here (see the share library's
// QqShareHandler), and their results come back through this method.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

public class Tencent {
    /** Request code of a share to QQ. */
    public static final int REQUEST_QQ_SHARE = 10103;
    /** Request code of a share to Qzone. */
    public static final int REQUEST_QZONE_SHARE = 10104;

    private Tencent() {
    }

    /**
     * Hands the result of a QQ or Qzone share to the listener. Returns false for any other request
     * code, so the caller knows the result was not a QQ one.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onComplete(data);
            } else {
                listener.onCancel();
            }
        }
        return true;
    }
}
