package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * A tag (topic); color is its background colour as text, e.g. "#FF6A8C".
 */
public class Tag implements Serializable {
    public int id;
    public String name;
    public String color;
    public String image;
    /** chosen in the guide (client state) */
    public boolean hasClick;
}
