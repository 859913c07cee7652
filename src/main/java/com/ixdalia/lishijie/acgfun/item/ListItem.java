/*
 * Abstract base of every row type that follows; subclasses supply a layout id, an item id and a
 * key, and equals is built on layout and key.
 */
package com.ixdalia.lishijie.acgfun.item;

import java.io.Serializable;

public abstract class ListItem implements Serializable {

    public abstract int getLayoutId();
    public abstract long getItemId();
    public abstract long getItemKey();

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ListItem
                && this.getLayoutId() == ((ListItem) obj).getLayoutId()
                && (this.getItemKey() == ((ListItem) obj).getItemKey()
                || this.getItemKey() == 0 || ((ListItem) obj).getItemKey() == 0);
    }
}
