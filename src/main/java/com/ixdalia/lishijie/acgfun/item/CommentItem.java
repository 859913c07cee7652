/*
 * Pairs one Comment with a separate long time value as a list entry drawn with vh_comment. Both
 * values are fixed at construction and read back through getters.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Comment;

public class CommentItem extends ListItem {
    
    private Comment comment;
    /**
     * Passed in beside the comment rather than read from it; this class only stores it and does
     * not interpret it.
     */
    private long time;

    private CommentItem(Comment comment,long time) {
        this.comment = comment;
        this.time = time;
    }

    public static CommentItem of(Comment comment,long time){
        return new CommentItem(comment,time);
    }

    public Comment getComment() {
        return comment;
    }

    public long getTime() {
        return time;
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
        return R.layout.vh_comment;
    }
}
