package com.ixdalia.lishijie.acgfun.event;

/**
 * Coins may have changed. type and action are a state.ActionType code; value is the content id
 * the action was done on (0 when there is none).
 */
public class GoldChangeEvent {
    public int type;
    public int action;
    public long value;

    public GoldChangeEvent(int type, long value) {
        this.type = type;
        this.action = type;
        this.value = value;
    }

    public GoldChangeEvent(int action) {
        this(action, 0);
    }
}
