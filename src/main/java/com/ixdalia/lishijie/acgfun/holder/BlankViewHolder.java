/*
 * Binds nothing from the NullDanmuItem, so the row shows only its inflated layout on every bind.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

import com.ixdalia.lishijie.acgfun.item.NullDanmuItem;

public class BlankViewHolder extends BaseViewHolder<NullDanmuItem> {

    public BlankViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(NullDanmuItem item) {

    }
}
