package com.ixdalia.lishijie.acgfun.util;

/**
 * Account lookups for holders: getUser() is the credential a call sends for the logged-in user
 * ("" when nobody is logged in).
 */
public class AccountHelper {

    private static volatile AccountHelper instance;

    private AccountHelper() {
    }

    public static AccountHelper getInstance() {
        if (instance == null) {
            synchronized (AccountHelper.class) {
                if (instance == null) {
                    instance = new AccountHelper();
                }
            }
        }
        return instance;
    }

    public String getUser() {
        return SessionManager.getInstance().getToken();
    }
}
