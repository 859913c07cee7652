package com.ixdalia.lishijie.acgfun.bean;

/**
 * Danmu received on one of the user's contents (message centre); likeCount is the number of danmu.
 */
public class ContentReceivedDanmaku extends ContentReceivedLike {
}
