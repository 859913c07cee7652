/*
 * A row with no fields, drawn with the vh_related layout and built by create().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class RelatedItem extends ListItem {

    public static RelatedItem create() {
        return new RelatedItem();
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_related;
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
