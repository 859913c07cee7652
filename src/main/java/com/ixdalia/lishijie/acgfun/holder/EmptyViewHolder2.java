/*
 * Binds comment title items without showing any data: bind does nothing, so the row shows only its
 * inflated layout.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

import com.ixdalia.lishijie.acgfun.item.CommentTitleItem;

public class EmptyViewHolder2 extends BaseViewHolder<CommentTitleItem> {

    public EmptyViewHolder2(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CommentTitleItem empty) {
    }
}
