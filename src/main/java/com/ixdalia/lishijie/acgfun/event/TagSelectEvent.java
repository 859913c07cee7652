package com.ixdalia.lishijie.acgfun.event;

import com.ixdalia.lishijie.acgfun.bean.Tag;

/**
 * A recommended tag was chosen on the publish screen.
 */
public class TagSelectEvent {
    public Tag tag;

    public TagSelectEvent(Tag tag) {
        this.tag = tag;
    }
}
