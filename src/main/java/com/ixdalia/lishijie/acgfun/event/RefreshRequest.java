package com.ixdalia.lishijie.acgfun.event;

/**
 * The hot-search block asks for new words (type 1 words, 2 tags).
 */
public class RefreshRequest {
    public int type;

    public RefreshRequest(int type) {
        this.type = type;
    }
}
