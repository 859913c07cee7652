/*
 * Holds the search history header row; bind leaves it unchanged, so the row shows only what its
 * layout defines.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

import com.ixdalia.lishijie.acgfun.item.SearchHistoryHeaderItem;

public class SearchHistoryHeaderViewHolder extends BaseViewHolder<SearchHistoryHeaderItem> {
    private View blankView;
    public SearchHistoryHeaderViewHolder(View itemView) {
        super(itemView);
        blankView = itemView;
    }

    @Override
    public void bind(SearchHistoryHeaderItem item) {

    }
}
