/*
 * A data-less list entry that only selects the vh_footer layout.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

/**
 * 底部数据
 */
public class FooterItem extends ListItem {

    /**
     * Unlike NullFooterItem, this class has no private constructor, so new FooterItem() works as
     * well as create.
     */
    public static FooterItem create(){
        return new FooterItem();
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_footer;
    }
}
