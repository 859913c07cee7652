package com.ixdalia.lishijie.acgfun.event;

/**
 * The text of the paragraph at position changed; cursor is the selection start.
 */
public class ImageEditEvent {
    public String text;
    public int cursor;
    public int position;

    public ImageEditEvent(String text, int cursor, int position) {
        this.text = text;
        this.cursor = cursor;
        this.position = position;
    }
}
