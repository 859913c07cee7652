/*
 * A data-less list entry that only selects the vh_comment_title layout. Because the constructor is
 * private, create is the only way to get one.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class CommentTitleItem extends ListItem {
    
    private CommentTitleItem() {
    }
    
    public static CommentTitleItem create (){
        return new CommentTitleItem();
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
        return R.layout.vh_comment_title;
    }
}
