package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * The comment a message refers to and its content.
 */
public class MessageComment implements Serializable {
    public String comment;
    public CommentContent content;
}
