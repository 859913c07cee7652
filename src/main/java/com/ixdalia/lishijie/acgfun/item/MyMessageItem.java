/*
 * Wraps one MyMessage as a list entry drawn with vh_mymessage. The message is held by reference
 * and returned by getMessage.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.MyMessage;

public class MyMessageItem extends ListItem {

    private MyMessage message;

    /**
     * Private; instances come only from of.
     */
    private MyMessageItem(MyMessage message) {
        this.message = message;
    }

    public static MyMessageItem of(MyMessage message) {
        return new MyMessageItem(message);
    }

    public MyMessage getMessage() {
        return message;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_mymessage;
    }
}
