/*
 * Wraps one SearchHistory entry for a row drawn with the vh_search_history layout, built only
 * through of() and read by getHistory().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.SearchHistory;

public class SearchHistoryItem extends ListItem {

    public static SearchHistoryItem of(SearchHistory history) {
        return new SearchHistoryItem(history);
    }

    public SearchHistory getHistory() {
        return history;
    }

    private SearchHistory history;

    private SearchHistoryItem(SearchHistory history) {
        this.history = history;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_search_history;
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
