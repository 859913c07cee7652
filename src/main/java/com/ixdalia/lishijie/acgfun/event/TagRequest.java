package com.ixdalia.lishijie.acgfun.event;

import com.ixdalia.lishijie.acgfun.bean.Tag;

/**
 * A tag of a tag list was chosen; mode is the list's mode.
 */
public class TagRequest {
    public Tag tag;
    public int mode;

    public TagRequest(Tag tag, int mode) {
        this.tag = tag;
        this.mode = mode;
    }
}
