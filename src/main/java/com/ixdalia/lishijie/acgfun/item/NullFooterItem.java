/*
 * A data-less footer entry that selects vh_null_footer instead of the vh_footer used by
 * FooterItem.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

/**
 * 底部数据
 */
public class NullFooterItem extends ListItem {

    /**
     * Private, so create is the only way to get one.
     */
    private NullFooterItem() {
    }

    public static NullFooterItem create(){
        return new NullFooterItem();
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
        return R.layout.vh_null_footer;
    }
}
