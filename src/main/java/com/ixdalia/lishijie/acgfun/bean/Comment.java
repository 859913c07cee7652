package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * A comment under a content.
 */
public class Comment implements Serializable {
    public long id;
    public long contentId;
    public String content;
    public long createTime;
    public User from;
    /** 1 when the current user likes this comment */
    public int like;
    public int likeCount;
}
