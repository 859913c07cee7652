/*
 * Callback that FocusCache invokes after each follow change, or with ALL_AUTHORS on clear.
 */
package com.ixdalia.lishijie.acgfun.util.focus;

public interface FocusListener {

    public void onFocusChanged(long authorId, int focus);

}
