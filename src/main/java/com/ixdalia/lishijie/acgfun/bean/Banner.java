package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * A banner of the find page; value is the in-app link it opens.
 */
public class Banner implements Serializable {
    public long id;
    public String image;
    public String value;
}
