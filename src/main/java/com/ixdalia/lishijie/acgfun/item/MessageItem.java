/*
 * Wraps one UserMessageVO for a row drawn with the vh_msg_layout layout, created only by of() and
 * read back through getMessage().
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.UserMessageVO;

public class MessageItem extends ListItem {

    public static MessageItem of(UserMessageVO messageVO){
        return new MessageItem(messageVO);
    }

    private UserMessageVO message;

    private MessageItem(UserMessageVO messageVO){
        this.message=messageVO;
    }


    @Override
    public int getLayoutId() {
        return R.layout.vh_msg_layout;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    public UserMessageVO getMessage(){
        return message;
    }
}
