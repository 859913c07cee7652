/*
 * A row with no fields, drawn with the vh_tag_padding layout and built by create().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class TagPaddingItem extends ListItem {

    public static TagPaddingItem create() {
        return new TagPaddingItem();
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_tag_padding;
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
