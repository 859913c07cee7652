package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * A paragraph of a graphic article: type 1 text, 2 image.
 */
public class Graphic implements Serializable {
    public int type;
    public String text;
    public Image image;
}
