/*
 * A row drawn with the vh_null_search layout that exposes a query string and an active flag
 * through getters; create() builds it with no arguments.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class NullSearchItem extends ListItem {

    public static NullSearchItem create() {
        return new NullSearchItem();
    }

    public String getQuery() {
        return query;
    }

    private String query;

    public boolean isActive() {
        return active;
    }

    private boolean active;

    @Override
    public int getLayoutId() {
        return R.layout.vh_null_search;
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
