package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of recommended tags with its title (type).
 */
public class TagRecommend implements Serializable {
    public int id;
    public String type;
    public List<Tag> tags;
}
