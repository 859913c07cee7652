package com.ixdalia.lishijie.acgfun.push.ups;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.upspushsdklib.UpsCommandMessage;
import com.meizu.upspushsdklib.UpsPushMessage;
import com.meizu.upspushsdklib.UpsPushMessageReceiver;
import com.meizu.upspushsdklib.b_2;
import com.meizu.upspushsdklib.c_2;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.ixdalia.lishijie.acgfun.event.UpdateSyncRequest;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.util.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens pushed content through the router and stores the push registration id.
 */
public class UpsReceiver extends UpsPushMessageReceiver {
    private static final String TAG = "UpsReceiver";

    @Override
    public void a(Context context, UpsPushMessage upsPushMessage) {
    }

    @Override
    public void b(Context context, UpsPushMessage upsPushMessage) {

        // Each branch casts the payload to the type its channel delivers. A payload of any other
        // type would throw ClassCastException.
        c_2 pushType = upsPushMessage.e();
        //魅族及其他通道的消息
        if (pushType == c_2.MEIZU || pushType == c_2.OTHER) {
            // MEIZU and OTHER share one path and use the self-defined content string.
            MzPushMessage tempMessage = (MzPushMessage) upsPushMessage.f();
            String customContentString = tempMessage.getSelfDefineContentString();
            Router.openHome(customContentString);
        }
        //小米通道的消息
        else if (pushType == c_2.XIAOMI) {
            MiPushMessage messageXiaoMi = (MiPushMessage) upsPushMessage.f();
            String customContentString = messageXiaoMi.getContent();
            Router.openHome(customContentString);
        }
        //华为通道的消息不处理
        else if (pushType == c_2.HUAWEI) {

        }
        //极光通道的消息
        else if (pushType == c_2.JIGUANG) {
            Bundle jiguangBundle = (Bundle) upsPushMessage.f();
            // The JIGUANG extra is parsed as JSON and only its "url" field is used. Malformed JSON
            // or a missing "url" is swallowed, and nothing opens.
            String result = jiguangBundle.getString("cn.jpush.android.EXTRA");
            try {
                JSONObject jsonObject = new JSONObject(result);
                String url = jsonObject.getString("url");
                Router.openHome(url);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void c(Context context, UpsPushMessage upsPushMessage) {
    }

    @Override
    public void d(Context context, UpsPushMessage upsPushMessage) {
    }

    @Override
    public void a(Context context, UpsCommandMessage upsCommandMessage) {
        // Any exception while handling a command result is swallowed.
        try {
            Log.i(TAG, "onUpsCommandResult: " + upsCommandMessage.d());
            //判断是否为注册推送返回消息
            if (upsCommandMessage.c().name().equals(b_2.REGISTER.name())) {
                // On a REGISTER result, d() is stored as the registration id before
                // UpdateSyncRequest is posted. Types are compared by enum name.
                AccountManager.getInstance().setRegistrationId(upsCommandMessage.d());
                RxBus.getInstance().post(new UpdateSyncRequest());
            }
            //判断是否为订阅别名返回消息
            else if (upsCommandMessage.c().name().equals(b_2.SUBALIAS.name())) {
            }
        } catch (Exception e) {

        }
    }
}
