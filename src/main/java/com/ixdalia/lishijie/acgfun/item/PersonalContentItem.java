/*
 * Wraps one MyComment as a list entry drawn with vh_personal_content. The comment is stored by
 * reference and exposed through getComment.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.MyComment;

public class PersonalContentItem extends ListItem {
    
    private MyComment comment;

    /**
     * Private; callers go through of.
     */
    private PersonalContentItem(MyComment comment) {
        this.comment = comment;
    }
    
    public static PersonalContentItem of(MyComment comment){
        return new PersonalContentItem(comment);
    }

    public MyComment getComment() {
        return comment;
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
        return R.layout.vh_personal_content;
    }
}
