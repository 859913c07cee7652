/*
 * Holds one text string for a row drawn with the vh_userfunc_cell layout, built only via of() and
 * read by getText().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

public class UserFuncCellItem extends ListItem {

    public static UserFuncCellItem of(String text) {
        return new UserFuncCellItem(text);
    }

    private UserFuncCellItem(String text) {
        this.text = text;
    }

    private String text;

    public String getText() {
        return text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_userfunc_cell;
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
