/*
 * Leaves its item view as inflated; bind ignores the RelatedAuthorItem, so the layout alone
 * decides what the row shows.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

import com.ixdalia.lishijie.acgfun.item.RelatedAuthorItem;

public class DividerViewHolder extends BaseViewHolder<RelatedAuthorItem> {
    public DividerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(RelatedAuthorItem item) {

    }
}
