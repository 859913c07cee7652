/*
 * Holds a fixed count and a mutable selectedIndex for a row drawn with the vh_null_item layout;
 * selectedIndex starts at 0 and changes only through its setter, with no check against count.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class IndexItem extends ListItem {

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private int selectedIndex;

    public int getCount() {
        return count;
    }

    private int count;

    public static IndexItem of(int count) {
        return new IndexItem(count);
    }

    /**
     * Public, so of() is only a shorthand for this constructor.
     */
    public IndexItem(int count) {
        this.count = count;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_null_item;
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
