package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * A comment of the user's comment list: who wrote it to whom, on which content, and the reply.
 */
public class MyComment implements Serializable {
    public long commentId;
    public String comment;
    public User commentUser;
    public User toUser;
    public CommentContent content;
    public long createTime;
    /** true when the current user likes it */
    public boolean like;
    public int likeCount;
    public Reply reply;
}
