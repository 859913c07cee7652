package com.ixdalia.lishijie.acgfun.event;

/**
 * Search for keyword; sourcePage tells where the search came from (history, hot tag ...).
 */
public class SearchRequest {
    public String keyword;
    public String sourcePage;

    public SearchRequest(String keyword, String sourcePage) {
        this.keyword = keyword;
        this.sourcePage = sourcePage;
    }
}
