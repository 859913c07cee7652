package com.ixdalia.lishijie.acgfun.event;

/**
 * A guide page was confirmed (1 sex, 2 tags); the guide moves on.
 */
public class TagConfirmEvent {
    public int step;

    public TagConfirmEvent(int step) {
        this.step = step;
    }
}
