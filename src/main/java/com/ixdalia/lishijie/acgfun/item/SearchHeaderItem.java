/*
 * Holds a List of Hot entries for a row drawn with the vh_search_header layout; the list is stored
 * as passed, so later edits to it show through getHots().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Hot;

import java.util.List;

public class SearchHeaderItem extends ListItem {

    public static SearchHeaderItem of(List<Hot> hots) {
        return new SearchHeaderItem(hots);
    }

    public List<Hot> getHots() {
        return hots;
    }

    private List<Hot> hots;

    private SearchHeaderItem(List<Hot> hots) {
        this.hots = hots;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_search_header;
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
