/*
 * Keeps the stored account in step with the server: refreshToken trades the stored refresh token
 * for a new access token, onLogin stores a fresh login, and logout clears the account. Each change
 * is announced by posting an AccessTokenEvent on RxBus, with the new token or an empty string.
 * Concurrent refreshToken calls share one request: while refreshing is true, callers are only
 * queued, and the single reply drains the whole queue through notifySuccess (onRetry) or
 * notifyFailure (session lost).
 */
package com.ixdalia.lishijie.acgfun.net;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.AccessTokenEvent;
import com.ixdalia.lishijie.acgfun.util.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class LoginManager {

    /**
     * Created lazily by getInstance; volatile so the double-checked lock hands out a fully built
     * instance.
     */
    private static volatile LoginManager instance;

    /**
     * True from the moment a refresh request is sent until its reply or error arrives, so only one
     * request is ever in flight.
     */
    private boolean refreshing = false;
    /**
     * Callers waiting on the refresh in flight; each is told once and the list is then cleared.
     */
    private List<ErrorHandler.ErrorCallback> pendingCallbacks = new ArrayList<>();

    private LoginManager() {

    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example: three requests fail with 401 together; the first call sends the refresh, the other
     * two only queue, and all three get onRetry when it succeeds or onLogin when it fails.
     */
    public void refreshToken(final ErrorHandler.ErrorCallback callback) {
        String refreshToken = AccountManager.getInstance().getRefreshToken();
        // With no stored refresh token, nothing is queued and onLogin/onFailure fire right away.
        // A session that cannot be refreshed is ended.
        if (TextUtils.isEmpty(refreshToken)) {
            if (!refreshing && !TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
                logout();
            }
            ErrorHandler.notifySessionLost(callback);
            return;
        }
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
        if (!refreshing) {
            refreshing = true;
            // The old session is cleared as soon as a refresh starts, whatever its outcome.
            AccountManager.getInstance().clearSession();
            ApiService.getInstance().refreshToken(System.currentTimeMillis(), refreshToken)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Wrapper<User>>() {
                @Override
                public void accept(@NonNull Wrapper<User> wrapper) throws Exception {
                    // Reset before the callbacks run, so a later 401 starts a new request instead
                    // of queuing behind this finished one.
                    refreshing = false;
                    // A missing reply, a code other than 200 or a reply without a user all count
                    // as a failed refresh, which logs the user out.
                    if (wrapper == null || wrapper.code != 200 || wrapper.data == null) {
                        notifyFailure();
                    } else {
                        User user = wrapper.data;
                        AccountManager accountManager = AccountManager.getInstance();
                        // The new tokens and expiry are stored before any waiting caller is told
                        // to retry, so the retries use them.
                        accountManager.setToken(user.token);
                        accountManager.setUid(user.uid);
                        accountManager.setExpiredTs(user.expiredTs);
                        accountManager.setRefreshTime(System.currentTimeMillis());
                        accountManager.setRefreshToken(user.refreshToken);
                        RxBus.getInstance().post(new AccessTokenEvent(user.token));
                        notifySuccess();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    refreshing = false;
                    notifyFailure();
                }
            });
        }
    }

    /**
     * Tells every queued caller to retry, then empties the queue so each is retried once.
     */
    private void notifySuccess() {
        if (pendingCallbacks == null || pendingCallbacks.size() == 0) {
            return;
        }
        for (ErrorHandler.ErrorCallback callback : pendingCallbacks) {
            callback.onRetry();
        }
        pendingCallbacks.clear();
    }

    /**
     * Stores a logged-in account (login or registration) and announces its token.
     */
    public void onLogin(User user) {
        // A missing user or token is ignored: nothing is stored and no event is posted.
        if (user == null || TextUtils.isEmpty(user.token)) {
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.setToken(user.token);
        accountManager.setUid(user.uid);
        accountManager.setExpiredTs(user.expiredTs);
        accountManager.setRefreshTime(System.currentTimeMillis());
        accountManager.setRefreshToken(user.refreshToken);
        // Name and avatar are only overwritten when the reply carries them, so an empty field
        // keeps the stored value.
        if (!TextUtils.isEmpty(user.name)) {
            accountManager.setUserName(user.name);
        }
        if (!TextUtils.isEmpty(user.avatar)) {
            accountManager.setUserAvatar(user.avatar);
        }
        RxBus.getInstance().post(new AccessTokenEvent(user.token));
    }

    /**
     * Ends the session: the stored account is cleared and AccessTokenEvent("") tells the session
     * listeners.
     */
    public void logout() {
        AccountManager.getInstance().clearToken();
        AccountManager.getInstance().clearSession();
        RxBus.getInstance().post(new AccessTokenEvent(""));
    }

    /**
     * A refresh that fails (rejected or not answered) ends the session before the callbacks run.
     */
    private void notifyFailure() {
        logout();
        if (pendingCallbacks == null || pendingCallbacks.size() == 0) {
            return;
        }
        for (ErrorHandler.ErrorCallback callback : pendingCallbacks) {
            ErrorHandler.notifySessionLost(callback);
        }
        pendingCallbacks.clear();
    }
}
