package com.ixdalia.lishijie.acgfun.event;

/**
 * The message row at position of the user centre list was read.
 */
public class MessageReadEvent {
    public int position;

    public MessageReadEvent(int position) {
        this.position = position;
    }
}
