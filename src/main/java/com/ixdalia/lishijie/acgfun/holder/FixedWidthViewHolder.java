/*
 * Sizes its row from the item and binds nothing else: the width is item.getCount() in pixels and
 * the height matches the parent.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixdalia.lishijie.acgfun.item.IndexItem;

public class FixedWidthViewHolder extends BaseViewHolder<IndexItem> {
    public FixedWidthViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(IndexItem item) {
        // A new RelativeLayout params object replaces whatever params the view had, on each bind.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(item.getCount(), RelativeLayout.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(params);
    }
}
