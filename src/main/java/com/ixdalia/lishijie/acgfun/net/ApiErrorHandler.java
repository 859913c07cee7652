package com.ixdalia.lishijie.acgfun.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.util.NetworkUtils;

import java.io.IOException;

/**
 * Error path of the account screens: shows what went wrong as a toast. A server error shows the
 * server's message, no network or a transport error a network prompt; 401/418 also go through
 * ErrorHandler's session handling.
 */
public class ApiErrorHandler {

    public static void handle(Context context, Throwable error) {
        if (context == null || error == null) {
            return;
        }
        String msg = null;
        if (error instanceof ApiException) {
            int code = ((ApiException) error).getCode();
            if (code == 401 || code == 418) {
                ErrorHandler.handleErrorCode(code, null);
            }
            msg = error.getMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = context.getString(R.string.common_null_for_server);
            }
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            msg = context.getString(R.string.common_net_prompt);
        } else if (error instanceof IOException) {
            msg = context.getString(R.string.common_network_loading_failure);
        } else {
            msg = context.getString(R.string.common_null_for_server);
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
