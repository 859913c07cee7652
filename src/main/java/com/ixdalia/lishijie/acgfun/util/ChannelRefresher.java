package com.ixdalia.lishijie.acgfun.util;

import com.ixdalia.lishijie.acgfun.bean.Tab;
import com.ixdalia.lishijie.acgfun.data.db.DatabaseHelper;
import com.ixdalia.lishijie.acgfun.data.db.dao.TabRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the channel order the user has just saved, so the next TabManager.loadTabs keeps it.
 */
public class ChannelRefresher {

    private static final ChannelRefresher instance = new ChannelRefresher();

    public static ChannelRefresher getInstance() {
        return instance;
    }

    private ChannelRefresher() {
    }

    /**
     * Writes TabManager's displayed tabs, in their current order, on the background executor.
     */
    public void refresh() {
        final List<Tab> tabs = new ArrayList<>(TabManager.getDisplayTabs());
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                new TabRepository(DatabaseHelper.getInstance().getDatabase()).saveTabs(tabs);
            }
        });
    }
}
