/*
 * A row with no fields, drawn with the vh_null_danmu layout and made by create().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class NullDanmuItem extends ListItem {

    public static NullDanmuItem create() {
        return new NullDanmuItem();
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_null_danmu;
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
