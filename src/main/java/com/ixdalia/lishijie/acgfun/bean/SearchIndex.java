package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A search result: the matching authors and contents.
 */
public class SearchIndex implements Serializable {
    public List<Author> authors;
    public List<Content> contents;
}
