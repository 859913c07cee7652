package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * A message of the user's message list; type 5, 6 and 7 are the kinds the list shows.
 */
public class MyMessage implements Serializable {
    public int type;
    public String content;
    public long createTime;
    public User from;
    public MessageComment comment;
}
