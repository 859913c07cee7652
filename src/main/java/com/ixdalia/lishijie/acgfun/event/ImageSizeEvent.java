/*
 * An immutable value holding the pixel size and url of a loaded article image.
 */
package com.ixdalia.lishijie.acgfun.event;

/**
 * An article image finished loading with its real size.
 */
public class ImageSizeEvent {
    private final float width;
    private final float height;
    private final String url;

    public ImageSizeEvent(int width, int height, String url) {
        // The int sizes are widened to float here; values up to 2^24 stay exact.
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}
