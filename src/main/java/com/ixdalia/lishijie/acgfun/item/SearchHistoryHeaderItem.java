/*
 * A row with no fields, drawn with the vh_search_history_header layout and built by create().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class SearchHistoryHeaderItem extends ListItem {

    public static SearchHistoryHeaderItem create() {
        return new SearchHistoryHeaderItem();
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_search_history_header;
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
