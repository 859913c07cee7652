package com.ixdalia.lishijie.acgfun.event;

/**
 * The picker image at position was (un)selected.
 */
public class ImageSelectEvent {
    public int position;

    public ImageSelectEvent(int position) {
        this.position = position;
    }
}
