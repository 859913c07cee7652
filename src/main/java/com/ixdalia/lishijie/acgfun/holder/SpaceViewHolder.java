/*
 * Binds nothing from the NullSubscribeItem; the row displays its inflated layout as is, whatever
 * item it receives.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

import com.ixdalia.lishijie.acgfun.item.NullSubscribeItem;

public class SpaceViewHolder extends BaseViewHolder<NullSubscribeItem> {

    public SpaceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(NullSubscribeItem item) {

    }
}
