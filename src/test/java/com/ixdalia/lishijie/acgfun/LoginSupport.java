package com.ixdalia.lishijie.acgfun;

import com.ixdalia.lishijie.acgfun.bean.User;
import com.ixdalia.lishijie.acgfun.net.AccountApi;
import com.ixdalia.lishijie.acgfun.net.LoginManager;
import com.ixdalia.lishijie.acgfun.server.StubServer;

/**
 * Logs a phone in the way the login screen does: a verify code sent by the server, the code login,
 * and LoginManager storing the account and announcing the session.
 */
public final class LoginSupport {

    private LoginSupport() {
    }

    /** Returns the token of the new session. */
    public static String login(StubServer server, String phone) {
        AccountApi.getInstance().sendVerifyCode(phone, System.currentTimeMillis()).blockingFirst();
        String code = server.state().lastCode(phone);
        User user = AccountApi.getInstance().login(phone, System.currentTimeMillis(), code).blockingFirst().data;
        LoginManager.getInstance().onLogin(user);
        return user.token;
    }
}
