package com.ixdalia.lishijie.acgfun.event;

/**
 * The message row at position of the user centre list is to be deleted.
 */
public class DeleteMessageEvent {
    public int position;

    public DeleteMessageEvent(int position) {
        this.position = position;
    }
}
