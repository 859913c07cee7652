package com.ixdalia.lishijie.acgfun.event;

import com.ixdalia.lishijie.acgfun.bean.Danmuku;

/**
 * The user wants to answer a danmu: reply true opens the reply input for it.
 */
public class DanmuReplyEvent {
    private Danmuku danmuku;
    private boolean reply;

    public DanmuReplyEvent(Danmuku danmuku) {
        this.danmuku = danmuku;
    }

    public DanmuReplyEvent(Danmuku danmuku, boolean reply) {
        this.danmuku = danmuku;
        this.reply = reply;
    }

    public Danmuku getDanmuku() {
        return danmuku;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }
}
