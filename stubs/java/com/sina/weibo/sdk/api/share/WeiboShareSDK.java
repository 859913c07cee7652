// Stand-in for the old Weibo share SDK (com.sina.weibo.sdk.api.share), which no package registry
// serves. A response reaches the app as an intent with the extras named below.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_RESP_ERRSTR = "_weibo_resp_errstr";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || response == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
                    return false;
                }
                BaseResponse baseResponse = new BaseResponse();
                baseResponse.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, 2);
                baseResponse.errMsg = intent.getStringExtra(EXTRA_RESP_ERRSTR);
                response.onResponse(baseResponse);
                return true;
            }
        };
    }
}
