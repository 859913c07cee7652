package com.ixdalia.lishijie.acgfun.event;

import com.ixdalia.lishijie.acgfun.bean.Danmuku;

/**
 * The user wants to report a danmu; data and target are that danmu.
 */
public class DanmuReportEvent {
    public Danmuku data;
    public Danmuku target;

    public DanmuReportEvent(Danmuku danmuku) {
        this.data = danmuku;
        this.target = danmuku;
    }
}
