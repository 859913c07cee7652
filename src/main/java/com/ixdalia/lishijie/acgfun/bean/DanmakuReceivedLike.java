package com.ixdalia.lishijie.acgfun.bean;

/**
 * Likes received on one of the user's danmu (message centre).
 */
public class DanmakuReceivedLike extends ContentReceivedLike {
    /** the liked danmu */
    public int danmakuId;
    public String content;
}
