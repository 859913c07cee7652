/*
 * A row with no fields, drawn with the vh_nullsubscribe layout; the private constructor leaves
 * create() as the only way to build one.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class NullSubscribeItem extends ListItem {

    public static NullSubscribeItem create() {
        return new NullSubscribeItem();
    }

    private NullSubscribeItem() {}

    @Override
    public int getLayoutId() {
        return R.layout.vh_nullsubscribe;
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
