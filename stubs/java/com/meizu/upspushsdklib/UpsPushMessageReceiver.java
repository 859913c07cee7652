// Stand-in for the Meizu UPS unified push SDK (com.meizu.upspushsdklib), which no package
// registry serves. The real SDK feeds this receiver from each vendor's push service; here the
// messages arrive as broadcasts of this stand-in's own actions (see ACTION_MESSAGE and
// ACTION_COMMAND), for example from UpsPushManager.register or from a test.
package com.meizu.upspushsdklib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public abstract class UpsPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.meizu.upspushsdklib.action.MESSAGE";
    public static final String ACTION_COMMAND = "com.meizu.upspushsdklib.action.COMMAND";
    /** CompanyType name of the channel; MEIZU when absent. */
    public static final String EXTRA_COMPANY = "ups.company";
    /** One of the EVENT_ values below. */
    public static final String EXTRA_EVENT = "ups.event";
    /** The payload text, wrapped in the channel's own message type. */
    public static final String EXTRA_CONTENT = "ups.content";
    /** CommandType name of a command result. */
    public static final String EXTRA_COMMAND = "ups.command";
    public static final String EXTRA_COMMAND_RESULT = "ups.command.result";
    public static final String EVENT_THROUGH_MESSAGE = "through";
    public static final String EVENT_NOTIFICATION_CLICKED = "clicked";
    public static final String EVENT_NOTIFICATION_ARRIVED = "arrived";
    public static final String EVENT_NOTIFICATION_DELETED = "deleted";
    /** The extra a JIGUANG payload sits under in its Bundle. */
    static final String JIGUANG_EXTRA = "cn.jpush.android.EXTRA";

    /** A message passed straight to the app, without a notification. */
    public abstract void onThroughMessage(Context context, UpsPushMessage upsPushMessage);

    public abstract void onNotificationClicked(Context context, UpsPushMessage upsPushMessage);

    public abstract void onNotificationArrived(Context context, UpsPushMessage upsPushMessage);

    public abstract void onNotificationDeleted(Context context, UpsPushMessage upsPushMessage);

    public abstract void onUpsCommandResult(Context context, UpsCommandMessage upsCommandMessage);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (ACTION_COMMAND.equals(intent.getAction())) {
            CommandType type = CommandType.valueOf(intent.getStringExtra(EXTRA_COMMAND));
            onUpsCommandResult(context, new UpsCommandMessage(type, intent.getStringExtra(EXTRA_COMMAND_RESULT)));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            String company = intent.getStringExtra(EXTRA_COMPANY);
            CompanyType companyType = company == null ? CompanyType.MEIZU : CompanyType.valueOf(company);
            UpsPushMessage message = new UpsPushMessage(companyType,
                    wrapPayload(companyType, intent.getStringExtra(EXTRA_CONTENT)));
            String event = intent.getStringExtra(EXTRA_EVENT);
            if (EVENT_NOTIFICATION_CLICKED.equals(event)) {
                onNotificationClicked(context, message);
            } else if (EVENT_NOTIFICATION_ARRIVED.equals(event)) {
                onNotificationArrived(context, message);
            } else if (EVENT_NOTIFICATION_DELETED.equals(event)) {
                onNotificationDeleted(context, message);
            } else {
                onThroughMessage(context, message);
            }
        }
    }

    /**
     * Each channel delivers its payload in its own type.
     */
    private static Object wrapPayload(CompanyType companyType, String content) {
        switch (companyType) {
            case XIAOMI:
                MiPushMessage miPushMessage = new MiPushMessage();
                miPushMessage.setContent(content);
                return miPushMessage;
            case JIGUANG:
                Bundle bundle = new Bundle();
                bundle.putString(JIGUANG_EXTRA, content);
                return bundle;
            case HUAWEI:
                return content;
            default:
                MzPushMessage mzPushMessage = new MzPushMessage();
                mzPushMessage.setSelfDefineContentString(content);
                return mzPushMessage;
        }
    }
}
