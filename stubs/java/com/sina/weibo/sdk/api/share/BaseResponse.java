// Stand-in for the old Weibo share SDK (com.sina.weibo.sdk.api.share), which no package registry
// serves: the response Weibo returns to the sharing app.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 success, 1 cancelled by the user, 2 failed. */
    public int errCode;
    public String errMsg;
}
