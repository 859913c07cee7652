package com.ixdalia.lishijie.acgfun.event;

/**
 * The picker video at position was picked.
 */
public class VideoClickEvent {
    public int position;

    public VideoClickEvent(int position) {
        this.position = position;
    }
}
