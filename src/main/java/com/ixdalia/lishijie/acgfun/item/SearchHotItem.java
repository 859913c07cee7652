/*
 * Holds a List of Hot entries for a row drawn with the vh_search_hot layout; the list reference
 * passed to of() is kept as is, without a copy.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Hot;

import java.util.List;

public class SearchHotItem extends ListItem {

    public static SearchHotItem of(List<Hot> hotwords) {
        return new SearchHotItem(hotwords);
    }

    public List<Hot> getHots() {
        return hots;
    }

    private List<Hot> hots;

    private SearchHotItem(List<Hot> hots) {
        this.hots = hots;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_search_hot;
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
