package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * Answer of the verify-code check: the one-time token for the next step (login or password reset).
 */
public class CodeToken implements Serializable {
    public String opToken;
}
