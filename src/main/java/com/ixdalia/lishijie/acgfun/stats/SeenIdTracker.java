/*
 * Keeps one shared list of ids already seen, so a caller can act on each id once until clear
 * resets the record.
 */
package com.ixdalia.lishijie.acgfun.stats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeenIdTracker {
    private static volatile SeenIdTracker instance;
    private List<Long> seenIds = new ArrayList<>();

    private SeenIdTracker() {}

    public static SeenIdTracker getInstance() {
        if (instance == null) {
            synchronized (SeenIdCache.class) {
                if (instance == null) {
                    instance = new SeenIdTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 检查是否暴光过，如果已经暴露过返回true，否则记录并返回false
     */
    public boolean addUnique(Long id) {
        // The first id goes straight in without a scan, and false marks it as new.
        if (seenIds.size() == 0) {
            seenIds.add(id);
            return false;
        }
        boolean contain = false;
        // This is a linear scan with equals, so a new Long 5 matches a stored 5; each call costs
        // one pass over all stored ids.
        for (Long idd : seenIds) {
            if (idd.equals(id)) {
                contain = true;
                break;
            }
        }
        if (contain) {
            return true;
        } else {
            seenIds.add(id);
            return false;
        }
    }

    public void clear() {
        seenIds = new ArrayList<>();
    }
}
