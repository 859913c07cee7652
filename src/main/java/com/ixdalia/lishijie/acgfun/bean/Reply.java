package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * A reply to a comment.
 */
public class Reply implements Serializable {
    public String content;
}
