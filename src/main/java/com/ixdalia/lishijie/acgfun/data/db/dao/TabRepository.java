/*
 * Stores the user's channel tabs in the tabs table and reads them back in order. saveTabs rewrites
 * the whole table from a list, saving each Tab's fields plus its list index as position. getTabs
 * rebuilds the Tab objects sorted by that position.
 */
package com.ixdalia.lishijie.acgfun.data.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdalia.lishijie.acgfun.bean.Tab;
import com.ixdalia.lishijie.acgfun.data.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel tabs the user arranged, in their saved order.
 */
public class TabRepository {

    private final SQLiteDatabase db;

    public TabRepository(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The saved tabs in order; an empty list when none were saved.
     */
    public List<Tab> getTabs() {
        List<Tab> tabs = new ArrayList<>();
        // Columns are read by index below, so the getters must follow this projection's order.
        Cursor cursor = db.query(DatabaseHelper.TABLE_TABS,
                new String[]{"tab_id", "name", "type", "status", "draggable"},
                null, null, null, null, "position ASC");
        try {
            while (cursor.moveToNext()) {
                Tab tab = new Tab();
                tab.id = cursor.getInt(0);
                tab.name = cursor.getString(1);
                tab.type = cursor.getInt(2);
                tab.status = cursor.getInt(3);
                // saveTabs stores draggable as 1 or 0; any non-zero value reads back as true.
                tab.draggable = cursor.getInt(4) != 0;
                tabs.add(tab);
            }
        } finally {
            cursor.close();
        }
        return tabs;
    }

    /**
     * Replaces the saved tabs with these, keeping their order.
     */
    public void saveTabs(List<Tab> tabs) {
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction: if an insert throws,
            // endTransaction rolls back and the old tabs stay. A null or empty list leaves the
            // table empty.
            db.delete(DatabaseHelper.TABLE_TABS, null, null);
            if (tabs != null) {
                for (int i = 0; i < tabs.size(); i++) {
                    Tab tab = tabs.get(i);
                    ContentValues values = new ContentValues();
                    values.put("tab_id", tab.id);
                    values.put("name", tab.name);
                    values.put("type", tab.type);
                    values.put("status", tab.status);
                    values.put("draggable", tab.draggable ? 1 : 0);
                    // The list index becomes the position, so a list [a, b, c] is stored as 0, 1,
                    // 2 and getTabs returns it in the same order.
                    values.put("position", i);
                    db.insert(DatabaseHelper.TABLE_TABS, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
