package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A video of the video screen's list (the opened one and the ones recommended after it).
 */
public class ContentRecommend implements Serializable {
    public long contentId;
    public int type;
    public String title;
    public String desc;
    public String cover;
    public Author author;
    public ContentVideo video;
    /** preview of the next video */
    public NextImage nextImage;
    public List<Danmuku> danmakus;
    /** like count */
    public int like;
    /** 1 when the current user likes it, else 0 */
    public int selfLike;
    public int viewCount;
}
