package com.ixdalia.lishijie.acgfun.event;

import com.ixdalia.lishijie.acgfun.bean.Image;

/**
 * An image of an article was tapped; the viewer opens at it.
 */
public class ImageClickEvent {
    private final Image image;

    public ImageClickEvent(Image image) {
        this.image = image;
    }

    /**
     * The tapped image (the position to open the viewer at).
     */
    public Image getPosition() {
        return image;
    }
}
