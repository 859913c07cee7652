package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * The video of a content. width, height and size come as text and are parsed by the callers.
 */
public class ContentVideo implements Serializable {
    public String url;
    /** cover image */
    public String image;
    public String width;
    public String height;
    /** file size in bytes */
    public String size;
}
