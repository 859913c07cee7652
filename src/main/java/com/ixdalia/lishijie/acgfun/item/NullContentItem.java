/*
 * Carries one int code for a row drawn with the vh_null_content layout; the code is stored as
 * given and read back by getCode().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;

/**
 * Content Null Item
 */
public class NullContentItem extends ListItem {

    public static NullContentItem of(int code) {
        return new NullContentItem(code);
    }

    private int code;

    public int getCode() {
        return code;
    }

    private NullContentItem(int code) {
        this.code = code;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_null_content;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey(){
        return 0;
    }
}
