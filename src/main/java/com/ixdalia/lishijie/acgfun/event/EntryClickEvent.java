package com.ixdalia.lishijie.acgfun.event;

/**
 * A function cell of the user centre was clicked ("like", "sign", "gold" ...).
 */
public class EntryClickEvent {
    public String cellType;

    public EntryClickEvent(String cellType) {
        this.cellType = cellType;
    }
}
