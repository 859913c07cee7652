package com.ixdalia.lishijie.acgfun.event;

import com.ixdalia.lishijie.acgfun.bean.Tag;

/**
 * A tag of the publish screen was added (action 1) or removed (action 2).
 */
public class TagActionEvent {
    public Tag tag;
    public int action;

    public TagActionEvent(Tag tag, int action) {
        this.tag = tag;
        this.action = action;
    }
}
