package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * An author (UP主) as the server sends it in lists, details and search results.
 */
public class Author implements Serializable {
    public long uid;
    public String name;
    public String avatar;
    public String desc;
    /** number of published contents */
    public int contentCount;
    /** number of followers */
    public int fans;
    /** likes received */
    public int likeCount;
    /** 1 when the current user follows this author, else 0 */
    public int focus;
}
