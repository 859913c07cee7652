/*
 * Receives callbacks from the unified push SDK, which delivers messages from several vendor
 * channels. A clicked notification is reduced to a string and passed to Router.openHome; how that
 * string is found depends on the channel, since each wraps its message in a different type.
 * Registration results are stored as the registration id and announced with UpdateSyncRequest; the
 * other callbacks do nothing.
 */
package com.ixdalia.lishijie.acgfun.push.ups;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.upspushsdklib.UpsCommandMessage;
import com.meizu.upspushsdklib.UpsPushMessage;
import com.meizu.upspushsdklib.UpsPushMessageReceiver;
import com.meizu.upspushsdklib.CommandType;
import com.meizu.upspushsdklib.CompanyType;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.ixdalia.lishijie.acgfun.event.UpdateSyncRequest;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.util.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpsReceiver extends UpsPushMessageReceiver {
    private static final String TAG = "UpsReceiver";

    @Override
    public void onThroughMessage(Context context, UpsPushMessage upsPushMessage) {
    }

    @Override
    public void onNotificationClicked(Context context, UpsPushMessage upsPushMessage) {

        CompanyType pushType = upsPushMessage.getCompanyType();
        //魅族及其他通道的消息
        if (pushType == CompanyType.MEIZU || pushType == CompanyType.OTHER) {
            // The content is routed as it is, with no parsing, unlike the JIGUANG branch below.
            MzPushMessage tempMessage = (MzPushMessage) upsPushMessage.getPushMessage();
            String customContentString = tempMessage.getSelfDefineContentString();
            Router.openHome(customContentString);
        }
        //小米通道的消息
        else if (pushType == CompanyType.XIAOMI) {
            MiPushMessage messageXiaoMi = (MiPushMessage) upsPushMessage.getPushMessage();
            String customContentString = messageXiaoMi.getContent();
            Router.openHome(customContentString);
        }
        //华为通道的消息不处理
        else if (pushType == CompanyType.HUAWEI) {

        }
        //极光通道的消息
        else if (pushType == CompanyType.JIGUANG) {
            // This channel delivers a Bundle; its extra string is parsed as JSON and only the url
            // field is routed.
            Bundle jiguangBundle = (Bundle) upsPushMessage.getPushMessage();
            String result = jiguangBundle.getString("cn.jpush.android.EXTRA");
            // No extra, or JSON without a url field (a JSONException), means the click does
            // nothing.
            if (result == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                String url = jsonObject.getString("url");
                Router.openHome(url);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void onNotificationArrived(Context context, UpsPushMessage upsPushMessage) {
    }

    @Override
    public void onNotificationDeleted(Context context, UpsPushMessage upsPushMessage) {
    }

    @Override
    public void onUpsCommandResult(Context context, UpsCommandMessage upsCommandMessage) {
        try {
            // Any exception in this handler, such as a null command type, is caught and ignored.
            Log.i(TAG, "onUpsCommandResult: " + upsCommandMessage.getCommandResult());
            //判断是否为注册推送返回消息
            if (upsCommandMessage.getCommandType().name().equals(CommandType.REGISTER.name())) {
                // On a REGISTER result, the command result is stored as the registration id before
                // UpdateSyncRequest is posted. Types are compared by enum name.
                AccountManager.getInstance().setRegistrationId(upsCommandMessage.getCommandResult());
                RxBus.getInstance().post(new UpdateSyncRequest());
            }
            //判断是否为订阅别名返回消息
            else if (upsCommandMessage.getCommandType().name().equals(CommandType.SUBALIAS.name())) {
            }
        } catch (Exception e) {

        }
    }
}
