package com.ixdalia.lishijie.acgfun.event;

/**
 * A long press on an image of an article: show the detail dialog for the image url.
 */
public class DetailDialogEvent {
    private final String content;

    public DetailDialogEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
