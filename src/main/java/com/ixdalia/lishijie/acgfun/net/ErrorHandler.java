package com.ixdalia.lishijie.acgfun.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdalia.lishijie.acgfun.event.AccessTokenEvent;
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
        // On 418, token and session are both cleared before the callback runs, so onLogin sees a
        // logged-out account.
        if (apiException.getCode() == 418) {
            AccountManager.getInstance().clearToken();
            AccountManager.getInstance().clearSession();
            RxBus.getInstance().post(new AccessTokenEvent(""));
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
            notifySessionLost(errorCallback);
        } else if (apiException.getCode() == 401) {
            // No toast on 401. The callback gets onRetry, or onLogin, once the refresh settles.
            LoginManager.getInstance().refreshToken(errorCallback);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
            if (errorCallback != null) {
                errorCallback.onFailure();
            }
        }
    }

    /**
     * handleError with no callback: for callers that show their own error state.
     */
    public static void handle(Context context, Throwable error) {
        handleError(context, error, null);
    }

    /**
     * Same routing as handleError but with no toast, for callers that only hold a code.
     */
    public static void handleErrorCode(int code, ErrorCallback callback) {
        if (code == 418) {
            AccountManager.getInstance().clearToken();
            AccountManager.getInstance().clearSession();
            RxBus.getInstance().post(new AccessTokenEvent(""));
            notifySessionLost(callback);
        } else if (code == 401) {
            LoginManager.getInstance().refreshToken(callback);
        } else {
            if (callback != null) {
                callback.onFailure();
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

    /**
     * The session is gone (418, or the 401 refresh failed): onLogin only. The logged-out state
     * has already reached the session listeners, which onFailure's error state would cover.
     */
    static void notifySessionLost(ErrorCallback callback) {
        if (callback != null) {
            callback.onLogin();
        }
    }

    public interface ErrorCallback {
        /**
         * Called after a 401 refresh succeeds, so the caller can retry its request.
         */
        void onRetry();

        /**
         * The session is gone; the caller may ask for a login.
         */
        default void onLogin() {
            onLoginRequired();
        }

        /**
         * Same as onLogin, under the name some callers use.
         */
        default void onLoginRequired() {
        }

        /**
         * The request failed for good while the session stays (not called when it is gone).
         */
        default void onFailure() {
        }
    }
}
