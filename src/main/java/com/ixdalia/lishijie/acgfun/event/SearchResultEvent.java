/*
 * The immutable result of a search for key: the SearchIndex page and whether the search failed.
 */
package com.ixdalia.lishijie.acgfun.event;

import com.ixdalia.lishijie.acgfun.bean.SearchIndex;

/**
 * The first result page of a search for key, or its failure.
 */
public class SearchResultEvent {
    private final String key;
    private final SearchIndex searchIndex;
    private final boolean error;

    public SearchResultEvent(String key, SearchIndex searchIndex) {
        // The two-argument form is the success case: error is false.
        this(key, searchIndex, false);
    }

    public SearchResultEvent(String key, SearchIndex searchIndex, boolean error) {
        this.key = key;
        this.searchIndex = searchIndex;
        // error is held apart from searchIndex, so one event can carry both an index and an error
        // flag.
        this.error = error;
    }

    public String getKey() {
        return key;
    }

    public SearchIndex getSearchIndex() {
        return searchIndex;
    }

    public boolean isError() {
        return error;
    }
}
