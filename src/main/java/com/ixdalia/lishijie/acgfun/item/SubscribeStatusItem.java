/*
 * Holds a name and a subscribed flag for a row drawn with the vh_null_subscribe layout; both are
 * fixed at creation through of() and have no setters.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class SubscribeStatusItem extends ListItem {

    public static SubscribeStatusItem of(String name, boolean subscribed) {
        return new SubscribeStatusItem(name, subscribed);
    }

    private SubscribeStatusItem(String name, boolean subscribed) {
        this.name = name;
        this.subscribed = subscribed;
    }

    private String name;
    private boolean subscribed;

    public String getName() {
        return name;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_null_subscribe;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }
}
