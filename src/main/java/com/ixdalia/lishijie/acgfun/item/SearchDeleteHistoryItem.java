/*
 * A row with no fields, drawn with the vh_search_delete_history layout and built by create().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class SearchDeleteHistoryItem extends ListItem {

    public static SearchDeleteHistoryItem create() {
        return new SearchDeleteHistoryItem();
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_search_delete_history;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }
}
