// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: tells a horizontal drag from a vertical one, measured from where the finger
// went down. The first clear direction holds for the rest of the gesture.
package com.alnovia.videoclips.player.util;

public class ScrollDirectionDetector {
    public enum ScrollDirection {
        /** No clear direction yet (the move is as wide as it is tall). */
        SCROLL_INVALID,
        SCROLL_HORIZONTAL,
        SCROLL_VERTICAL
    }

    private final float downX;
    private final float downY;
    private ScrollDirection direction = ScrollDirection.SCROLL_INVALID;

    private ScrollDirectionDetector(float downX, float downY) {
        this.downX = downX;
        this.downY = downY;
    }

    /**
     * One detector per gesture, from the point the finger went down.
     */
    public static ScrollDirectionDetector create(float downX, float downY) {
        return new ScrollDirectionDetector(downX, downY);
    }

    public ScrollDirection detect(float x, float y) {
        if (direction == ScrollDirection.SCROLL_INVALID) {
            float dx = Math.abs(x - downX);
            float dy = Math.abs(y - downY);
            if (dx > dy) {
                direction = ScrollDirection.SCROLL_HORIZONTAL;
            } else if (dy > dx) {
                direction = ScrollDirection.SCROLL_VERTICAL;
            }
        }
        return direction;
    }
}
