package com.ixdalia.lishijie.acgfun.event;

/**
 * The danmu list was reloaded; open reply dialogs close.
 */
public class DanmuRefreshEvent {
    public DanmuRefreshEvent() {
    }
}
