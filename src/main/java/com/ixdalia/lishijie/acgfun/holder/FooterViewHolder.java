package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

import com.ixdalia.lishijie.acgfun.item.RelatedItem;

/**
 * Holder for RelatedItem that only shows its layout. bind sets nothing.
 */
public class FooterViewHolder extends BaseViewHolder<RelatedItem> {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(RelatedItem item) {

    }
}
