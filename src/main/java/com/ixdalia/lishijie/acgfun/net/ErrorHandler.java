package com.ixdalia.lishijie.acgfun.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.util.AccountManager;

/**
 * Maps ApiException codes to session handling: 418 logs out, 401 starts a shared token refresh,
 * and any other code shows the message and reports an error. Other throwables are ignored.
 */
public class ErrorHandler {
    public static void handleError(Context context, Throwable error, ErrorCallback errorCallback) {
        if (!(error instanceof ApiException)) {
            return;
        }
        ApiException apiException = (ApiException) error;
        String msg = apiException.getMessage();
        // On 418, token and session are both cleared before the callback runs, so onError sees a
        // logged-out account.
        if (apiException.getCode() == 418) {
            AccountManager.getInstance().clearToken();
            AccountManager.getInstance().clearSession();
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
            if (errorCallback != null) {
                errorCallback.onError();
            }
        } else if (apiException.getCode() == 401) {
            // No toast on 401. The callback gets onTokenRefreshed or onError once the refresh
            // settles.
            LoginManager.getInstance().refreshToken(errorCallback);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
            if (errorCallback != null) {
                errorCallback.onError();
            }
        }
    }

    /**
     * Same routing as handleError but with no toast, for callers that only hold a code.
     */
    public static void handleErrorCode(int code, ErrorCallback callback) {
        if (code == 418) {
            AccountManager.getInstance().clearToken();
            AccountManager.getInstance().clearSession();
            if (callback != null) {
                callback.onError();
            }
        } else if (code == 401) {
            LoginManager.getInstance().refreshToken(callback);
        } else {
            if (callback != null) {
                callback.onError();
            }
        }
    }

    public static void showErrorMessage(Context context, Throwable error) {
        if (!(error instanceof ApiException)) {
            return;
        }
        ApiException apiException = (ApiException) error;
        String msg = apiException.getMessage();
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns -1 when the throwable carries no code.
     */
    public static int extractCode(Throwable error) {
        if (!(error instanceof ApiException)) {
            return -1;
        }
        return ((ApiException) error).getCode();
    }

    public interface ErrorCallback {
        /**
         * Called after a 401 refresh succeeds, so the caller can retry its request.
         */
        void onTokenRefreshed();

        void onError();
    }
}
