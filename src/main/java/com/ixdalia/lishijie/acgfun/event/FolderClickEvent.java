package com.ixdalia.lishijie.acgfun.event;

/**
 * The media folder at position was picked.
 */
public class FolderClickEvent {
    public int position;

    public FolderClickEvent(int position) {
        this.position = position;
    }
}
