// Stand-in for the Meizu UPS unified push SDK (com.meizu.upspushsdklib), which no package
// registry serves. Registration has no push server to talk to: it hands out a registration id
// kept in this app's preferences and answers with a REGISTER command result, delivered to the
// app's UpsPushMessageReceiver (declared in the manifest for ACTION_COMMAND).
package com.meizu.upspushsdklib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class UpsPushManager {
    private static final String PREFS = "com.meizu.upspushsdklib";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private UpsPushManager() {
    }

    public static void register(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        Intent result = new Intent(UpsPushMessageReceiver.ACTION_COMMAND);
        result.setPackage(context.getPackageName());
        result.putExtra(UpsPushMessageReceiver.EXTRA_COMMAND, CommandType.REGISTER.name());
        result.putExtra(UpsPushMessageReceiver.EXTRA_COMMAND_RESULT, registrationId);
        context.sendBroadcast(result);
    }
}
