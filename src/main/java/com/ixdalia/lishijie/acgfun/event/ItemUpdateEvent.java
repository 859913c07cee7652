package com.ixdalia.lishijie.acgfun.event;

import com.ixdalia.lishijie.acgfun.item.ListItem;

/**
 * A feed entry changed: either the item at adapter position itemId is replaced by item, or the
 * view count of the content contentId rose to viewCount (then itemId is -1 and item null).
 */
public class ItemUpdateEvent {
    public int itemId;
    public ListItem item;
    public long contentId;
    public int viewCount;

    public ItemUpdateEvent(int itemId, ListItem item) {
        this.itemId = itemId;
        this.item = item;
    }

    public ItemUpdateEvent(long contentId, int viewCount) {
        this.itemId = -1;
        this.contentId = contentId;
        this.viewCount = viewCount;
    }
}
