/*
 * Holds one search-history keyword behind a getter and setter; it is null until set.
 */
package com.ixdalia.lishijie.acgfun.bean;

import java.io.Serializable;

/**
 * One keyword of the search history.
 */
public class SearchHistory implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
