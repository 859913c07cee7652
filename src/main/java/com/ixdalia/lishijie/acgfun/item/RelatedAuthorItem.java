/*
 * Holds a name and a boolean flag for a row drawn with the vh_related_author layout; of() sets
 * only the name, so flag starts false until setFlag() is called, and both stay mutable afterwards.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class RelatedAuthorItem extends ListItem {

    public static RelatedAuthorItem of(String name) {
        return new RelatedAuthorItem(name);
    }

    private RelatedAuthorItem(String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    private boolean flag;

    @Override
    public int getLayoutId() {
        return R.layout.vh_related_author;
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
