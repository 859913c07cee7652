/*
 * Groups the four message-centre lists of one server answer; each list stays null unless the
 * parsed answer fills it.
 */
package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The message centre's four sources (see util.UserMessageMerger).
 */
public class UserMessage implements Serializable {
    public List<ContentReceivedDanmaku> contentReceivedDanmaku;
    public List<ContentReceivedLike> contentReceivedLike;
    public List<DanmakuReceivedLike> danmakuReceivedLike;
    public List<DanmakuReceivedReply> danmakus;
}
