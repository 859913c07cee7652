package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of one content as the detail screens show it.
 */
public class ContentDetail implements Serializable {
    public long contentId;
    public int type;
    public String title;
    public String desc;
    public Author author;
    public long createTime;
    /** like count */
    public int like;
    /** 1 when the current user likes it, else 0 */
    public int selfLike;
    public int viewCount;
    public List<Tag> tags;
    /** web page of an H5 content */
    public String url;
    public ContentVideo video;
    /** users who liked it, newest first */
    public List<UserDetail> user;
    public List<Content> recommendContent;
    public String requestId;
    public String algoVersion;
}
