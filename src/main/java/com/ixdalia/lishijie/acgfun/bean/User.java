package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * A user: in comments and messages only uid, name and avatar; the login and token refresh
 * answers also carry the tokens and the expiry time (ms).
 */
public class User implements Serializable {
    public long uid;
    public String name;
    public String avatar;
    public String token;
    public String refreshToken;
    public long expiredTs;
}
