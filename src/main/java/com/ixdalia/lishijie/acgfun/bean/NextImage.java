package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * Cover of the next video, shown while the current one ends.
 */
public class NextImage implements Serializable {
    public String image;
    public int width;
    public int height;
}
