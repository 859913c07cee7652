/*
 * Sets up the push SDK with the given context: at most 10 notifications are shown at a time, a
 * custom-action click hands the message's custom string to Router.openUriWithHome, and the device
 * is registered with empty success and failure callbacks, so the device token is not kept here.
 */
package com.ixdalia.lishijie.acgfun.push;

import android.content.Context;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.ixdalia.lishijie.acgfun.router.Router;

public class PushInitializer {
    public static final String TAG = "UmengPush";

    public static void init(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDisplayNotificationNumber(10);
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                String custom = msg.custom;
                Router.openUriWithHome(custom);
            }
        });

        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }
}
