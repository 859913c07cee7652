/*
 * Splits a server tab list into displayed tabs, at most 15, and overflow tabs, keeping an order
 * saved in the local database when one exists. loadTabs does the work on the BackgroundExecutor's
 * executor, replaces both static lists, and calls back on that executor's thread. The getters
 * return the stored lists themselves, and the setters replace them outright.
 */
package com.ixdalia.lishijie.acgfun.util;

import com.ixdalia.lishijie.acgfun.bean.Tab;
import com.ixdalia.lishijie.acgfun.data.db.DatabaseHelper;
import com.ixdalia.lishijie.acgfun.data.db.dao.TabRepository;

import java.util.ArrayList;
import java.util.List;

public class TabManager {

    public interface TabsCallback {
        void onTabsLoaded(List<Tab> cachedTabs);
    }

    /**
     * loadTabs swaps in new lists rather than changing these, and volatile makes each swap visible
     * to other threads.
     */
    private static volatile List<Tab> cachedTabs = new ArrayList<>();
    private static volatile List<Tab> displayTabs = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    private static int selectedIndex = -1;

    public static void loadTabs(final List<Tab> originTabs, final TabsCallback callback) {
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<Tab> tabs = new TabRepository(DatabaseHelper.getInstance().getDatabase()).getTabs();
                List<Tab> newCachedTabs = new ArrayList<>();
                List<Tab> newDisplayTabs = new ArrayList<>();

                // The saved order is used when the database has tabs. If none of the saved tabs
                // still match originTabs, it falls back to the status split.
                if (tabs != null && tabs.size() != 0) {
                    mergeTabs(tabs, originTabs, newDisplayTabs, newCachedTabs);
                    if (newDisplayTabs.size() == 0) {
                        splitTabs(originTabs, newDisplayTabs, newCachedTabs);
                    }
                } else {
                    splitTabs(originTabs, newDisplayTabs, newCachedTabs);
                }

                cachedTabs = newCachedTabs;
                displayTabs = newDisplayTabs;
                // Only the display list is passed; the overflow list is read through
                // getCachedTabs.
                callback.onTabsLoaded(newDisplayTabs);
            }
        });
    }

    /**
     * Tabs with status 1 or 2 fill the display in their original order up to 15. Later ones, and
     * all other statuses, go to the overflow list. Example: 20 tabs all with status 1 show the
     * first 15 and put 5 in overflow.
     */
    private static void splitTabs(List<Tab> originTabs, List<Tab> tabs, List<Tab> cachedTabs) {
        for (int i = 0; i < originTabs.size(); i++) {
            if (originTabs.get(i).status == 1
                    || originTabs.get(i).status == 2) {
                if (tabs.size() < 15) {
                    tabs.add(originTabs.get(i));
                } else {
                    cachedTabs.add(originTabs.get(i));
                }
            } else {
                cachedTabs.add(originTabs.get(i));
            }
        }
    }

    /**
     * Keeps the saved tabs, in saved order, whose id still appears in originTabs, stopping at 15.
     * The saved Tab object is added, not the server's, and its status is not checked. Every origin
     * tab left out then goes to overflow in origin order.
     */
    private static void mergeTabs(List<Tab> cacheTabs, List<Tab> originTabs, List<Tab> tabs, List<Tab> cachedTabs) {
        for (Tab cacheTab : cacheTabs) {
            if (tabs.size() >= 15) {
                break;
            }
            inner:
            for (int i = 0; i < originTabs.size(); i++) {
                if (originTabs.get(i).id == cacheTab.id) {
                    tabs.add(cacheTab);
                    break inner;
                }
            }
        }

        for (Tab originTab : originTabs) {
            boolean in = false;
            for (int j = 0; j < tabs.size(); j++) {
                if (tabs.get(j).id == originTab.id) {
                    in = true;
                    break;
                }
            }
            if (!in) {
                cachedTabs.add(originTab);
            }
        }
    }

    public static List<Tab> getCachedTabs() {
        return cachedTabs;
    }

    public static void setCachedTabs(List<Tab> cachedTabs) {
        TabManager.cachedTabs = cachedTabs;
    }

    public static void setDisplayTabs(List<Tab> displayTabs) {
        TabManager.displayTabs = displayTabs;
    }

    public static List<Tab> getDisplayTabs() {
        return displayTabs;
    }

    public static void setSelectedIndex(int selectedIndex) {
        TabManager.selectedIndex = selectedIndex;
    }
}
