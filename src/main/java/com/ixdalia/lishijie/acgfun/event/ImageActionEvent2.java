package com.ixdalia.lishijie.acgfun.event;

/**
 * An action of the image viewer on the image url: 1 save, 2 share (as ImageFragment posts them).
 */
public class ImageActionEvent2 {
    public int action;
    public String url;

    public ImageActionEvent2(int action, String url) {
        this.action = action;
        this.url = url;
    }
}
