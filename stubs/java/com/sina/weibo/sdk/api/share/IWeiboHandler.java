// Stand-in for the old Weibo share SDK (com.sina.weibo.sdk.api.share), which no package registry
// serves: only what this app implements.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
