package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * A search ("search"); type is the kind of search (hot word, tag ...).
 */
public class SearchEvent {
    public String searchId;
    public String type;
    public String keyword;
    public String requestId;
    public String algoVersion;
    public String pageName;
    public String sourcePage;
    /** not reported */
    public String onlineType;
}
