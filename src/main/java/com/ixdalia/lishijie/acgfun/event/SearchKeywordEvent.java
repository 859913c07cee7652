package com.ixdalia.lishijie.acgfun.event;

/**
 * A keyword was typed in the tag search of the publish screen.
 */
public class SearchKeywordEvent {
    public String keyword;

    public SearchKeywordEvent(String keyword) {
        this.keyword = keyword;
    }
}
