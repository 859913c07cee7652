package com.ixdalia.lishijie.acgfun.event;

/**
 * An action on the publish image at position: 1..4 as PublishImageViewHolder posts them.
 */
public class ImageActionEvent {
    public int action;
    public int position;

    public ImageActionEvent(int action, int position) {
        this.action = action;
        this.position = position;
    }
}
