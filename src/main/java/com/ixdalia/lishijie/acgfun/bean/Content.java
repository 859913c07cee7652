package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A feed entry (article, image set or video). type: 101 video, 2xx graphic kinds, 301 short
 * video, 401 link.
 */
public class Content implements Serializable {
    public long contentId;
    public int type;
    public String title;
    public String desc;
    public Author author;
    public List<Image> imageList;
    public List<Tag> tags;
    public ContentVideo video;
    public int viewCount;
    public String requestId;
    public String algoVersion;
}
