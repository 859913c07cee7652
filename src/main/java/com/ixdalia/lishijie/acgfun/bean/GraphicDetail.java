package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A graphic article: its detail and its paragraphs.
 */
public class GraphicDetail implements Serializable {
    public ContentDetail info;
    public List<Graphic> items;

    public ContentDetail getInfo() {
        return info;
    }

    public List<Graphic> getItems() {
        return items;
    }
}
