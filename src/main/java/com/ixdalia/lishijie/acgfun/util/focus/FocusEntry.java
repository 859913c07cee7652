/*
 * Mutable follow state for one author id, stored and updated in place by FocusCache.
 */
package com.ixdalia.lishijie.acgfun.util.focus;

class FocusEntry {

    public long authorId;
    public int focus = 0;

    public FocusEntry(long authorId, int focus){
        this.authorId = authorId;
        this.focus = focus;
    }

}
