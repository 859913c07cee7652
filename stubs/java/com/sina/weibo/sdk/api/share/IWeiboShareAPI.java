// Stand-in for the old Weibo share SDK (com.sina.weibo.sdk.api.share), which no package registry
// serves: only what this app calls.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    /**
     * Hands a response carried by the intent to the handler. Returns false when the intent
     * carries none.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
