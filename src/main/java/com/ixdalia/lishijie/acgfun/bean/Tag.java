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

    /** A tag is its name: one typed in and one of the server's are the same tag. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && (name == null ? ((Tag) o).name == null : name.equals(((Tag) o).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
