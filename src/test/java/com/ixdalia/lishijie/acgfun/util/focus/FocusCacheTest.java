/*
 * Checks that the FocusCache from getInstance() passes each setFocus on to its listeners, stops
 * after removeListener, and still stores changes made with no listener.
 */
package com.ixdalia.lishijie.acgfun.util.focus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusCacheTest {

    @Test
    public void followStateReachesListenersAndIsKept() {
        FocusCache cache = FocusCache.getInstance();
        List<String> seen = new ArrayList<>();
        FocusListener listener = (authorId, focus) -> seen.add(authorId + ":" + focus);
        cache.addListener(listener);
        cache.setFocus(7L, 1);
        cache.setFocus(7L, 0);
        cache.removeListener(listener);
        // This change comes after the listener is removed, so seen stays at two entries, yet
        // getOrAddFocus below reads back its 1.
        cache.setFocus(7L, 1);

        assertEquals("[7:1, 7:0]", seen.toString());
        assertEquals(1, cache.getOrAddFocus(7L, 0));
    }
}
