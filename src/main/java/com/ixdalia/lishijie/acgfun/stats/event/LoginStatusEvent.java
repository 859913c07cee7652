package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A login ("login_status"); type is the login kind.
 */
public class LoginStatusEvent {
    public String nickname;
    public int status;
    public String type;
    /** not reported */
    public int sex;
}
