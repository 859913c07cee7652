package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * The content a comment or message refers to.
 */
public class CommentContent implements Serializable {
    public long contentId;
    public int type;
    public String title;
    public Author author;
}
