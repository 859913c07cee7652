/*
 * Carries a search-history request as an action code and, for a delete, the entry to remove.
 */
package com.ixdalia.lishijie.acgfun.event;

import com.ixdalia.lishijie.acgfun.bean.SearchHistory;

/**
 * Clear the whole search history, or delete one entry of it.
 */
public class HistoryRequest {
    public static final int CLEAR = 1;
    public static final int DELETE = 2;
    /**
     * TYPE_CLEAR and TYPE_DELETE hold the same values as CLEAR and DELETE, so either name matches
     * getType().
     */
    public static final int TYPE_CLEAR = CLEAR;
    public static final int TYPE_DELETE = DELETE;

    private int action;
    private SearchHistory history;

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Returns the value given to setAction, or 0 if it was never set, which matches neither code.
     */
    public int getType() {
        return action;
    }

    public void setHistory(SearchHistory history) {
        this.history = history;
    }

    public SearchHistory getHistory() {
        return history;
    }
}
