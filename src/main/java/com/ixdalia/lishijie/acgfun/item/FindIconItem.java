/*
 * A tab icon entry drawn with vh_find_icon. It holds an int icon id and a mutable int state, and
 * it keys itself by the icon id.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

/**
 * tab图标
 */
public class FindIconItem extends ListItem {

    private int iconId;

    /**
     * Starts at 0 and changes only through setState.
     */
    private int state = 0;

    private FindIconItem(int iconId) {
        this.iconId = iconId;
    }

    public static FindIconItem of(int res) {
        return new FindIconItem(res);
    }

    public int getIconId() {
        return iconId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        // The icon id doubles as the key, so two entries built from the same id share a key. An id
        // of 0 gives the same key most other items here return.
        return iconId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_find_icon;
    }
}
