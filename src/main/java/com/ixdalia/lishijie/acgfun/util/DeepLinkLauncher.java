/*
 * Turns a deep-link string into a two-intent launch: a home screen at the bottom and the requested
 * screen on top. The string is split on the separator into a method, a JSON argument and an extra.
 * A method naming a URL opens that address for viewing. Any other method becomes an intent action
 * in the app's package, with extras taken from the JSON object's keys.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdalia.lishijie.acgfun.activity.HomeActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转DeepLink
 */

public class DeepLinkLauncher {
    static final String HTTP_PREFIX = "http://";
    static final String HTTPS_PREFIX = "https://";
    static final String SEPARATOR = "///:";
    static final String EXT_KEY = "ext";

    public static void launch(Context context, String deepLink) {
        launch(context, deepLink, null);
    }

    public static void launch(Context context, String deepLink, String star) {
        // Spaces are stripped first, including any inside JSON values. Example:
        // "play///:{"id":"5"}///:x" gives method play, JSON {"id":"5"} and extra x.
        deepLink = deepLink.replace(" ", "");
        String[] params = deepLink.split(SEPARATOR);

        String method = null;
        String json = null;
        String ext = null;

        int index = 0;
        for (String param : params) {
            switch (index) {
                case 0:
                    method = param;
                    break;
                case 1:
                    json = param;
                    break;
                // A third or later piece becomes the extra; with more than three pieces the last
                // one wins.
                default:
                    ext = param;
                    break;
            }
            index++;
        }

        Intent[] intents = new Intent[2];
        // An empty method launches nothing.
        if (!TextUtils.isEmpty(method)) {
            // Starting both intents together puts this home screen under the target, so backing
            // out of the target lands on it.
            intents[0] = new Intent(context, HomeActivity.class);
            intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Intent intent = new Intent();
            if (method.contains("url") || method.contains("URL")) {
                if (json == null) {
                    return;
                }
                if (!json.contains(HTTP_PREFIX) && !json.contains(HTTPS_PREFIX)) {
                    json = HTTP_PREFIX + json;
                }
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(json));
            } else {
                intent.setAction(context.getPackageName() + "." + method);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            intent.putExtra(key, jsonObject.getString(key));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON aborts the whole launch rather than opening the screen
                        // without extras.
                        return;
                    }
                    // The extra is only attached when JSON arguments were given; with an empty
                    // JSON part it is dropped.
                    if (!TextUtils.isEmpty(ext)) {
                        intent.putExtra(EXT_KEY, ext);
                    }
                }
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intents[1] = intent;
            context.startActivities(intents);
        }
    }
}
