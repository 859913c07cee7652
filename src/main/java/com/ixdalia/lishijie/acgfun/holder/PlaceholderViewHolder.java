/*
 * Binds nothing from the NullCommentItem; the row displays its inflated layout as is, whatever
 * item it receives.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

import com.ixdalia.lishijie.acgfun.item.NullCommentItem;

public class PlaceholderViewHolder extends BaseViewHolder<NullCommentItem> {

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(NullCommentItem item) {

    }
}
