package com.ixdalia.lishijie.acgfun.state;

/**
 * The user actions that earn coins, with the code the server and the gold bookkeeping use for
 * them. SYNC is no action of its own: it asks for the coin state to be read again.
 */
public enum ActionType {
    READ(1),
    LIKE(2),
    SHARE(3),
    DANMU(4),
    SYNC(5);

    public final int code;
    /** same as code (the name some callers use) */
    public final int type;

    ActionType(int code) {
        this.code = code;
        this.type = code;
    }
}
