/*
 * Holds a TagPaddingItem row that needs no data; bind does nothing, so the row shows only what its
 * layout defines.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

import com.ixdalia.lishijie.acgfun.item.TagPaddingItem;

public class EmptyViewHolder extends BaseViewHolder<TagPaddingItem> {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(TagPaddingItem item) {

    }
}
