/*
 * Keeps one shared list of Long ids behind a lazily created singleton, and reports whether an id
 * was recorded before, recording it the first time it appears. markSeen scans and appends, addAll
 * loads ids parsed from strings, and reset drops both the list and the singleton so that the next
 * getInstance builds a new one.
 */
package com.ixdalia.lishijie.acgfun.stats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeenIdCache {

    private static volatile SeenIdCache instance;
    private List<Long> ids = new ArrayList<>();

    private SeenIdCache() {

    }

    public static SeenIdCache getInstance() {
        if (instance == null) {
            synchronized (SeenIdCache.class) {
                if (instance == null) {
                    instance = new SeenIdCache();
                }
            }
        }
        return instance;
    }

    // returns true if the id was already stored, otherwise stores it and returns false
    public boolean markSeen(Long id) {
        // Ids are compared with Long.equals, so any boxed 42 matches a stored 42. Both branches
        // append on a miss, so the empty-list test only skips the scan.
        if (ids.size() != 0) {
            Iterator<Long> it = ids.iterator();
            while (it.hasNext()) {
                Long cid = it.next();
                if (cid.equals(id))
                    return true;
            }
            ids.add(id);
            return false;
        } else
            ids.add(id);
        return false;
    }

    public void addAll(String[] ids) {
        if (ids != null && ids.length != 0) {
            try {
                for (String id : ids) {
                    // Ids parsed before a bad entry stay in the list, and duplicates are not
                    // filtered here.
                    this.ids.add(Long.parseLong(id));
                }
            } catch (NumberFormatException e) {
                // stops at the first id that is not a number
            }
        }
    }

    public List<Long> getIds() {
        return ids;
    }

    public void reset() {
        ids = new ArrayList<>();
        instance = null;
    }
}
