/*
 * A row with no fields, drawn with the vh_null_comment layout and created only by create().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class NullCommentItem extends ListItem {

    public static NullCommentItem create() {
        return new NullCommentItem();
    }

    private NullCommentItem() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_null_comment;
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
