/*
 * Opens the app's single SQLite database through one lazily created helper for the whole process,
 * and defines its two cache tables. getInstance builds the helper from the application context on
 * first use. getDatabase returns the writable database; on its first call SQLiteOpenHelper opens
 * the file and runs onCreate or onUpgrade as needed.
 */
package com.ixdalia.lishijie.acgfun.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdalia.lishijie.acgfun.ACGApplication;

/**
 * The app's local database: the saved channel order (table "tabs") and the cached user messages
 * (table "messages"). One open database for the whole process.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "acgfun.db";
    /**
     * Raising this number runs onUpgrade, which drops and recreates both tables, so the saved tabs
     * and cached messages are lost.
     */
    private static final int VERSION = 1;

    public static final String TABLE_TABS = "tabs";
    public static final String TABLE_MESSAGES = "messages";

    /**
     * Marked volatile so that the double-checked lock in getInstance gives other threads a fully
     * constructed helper.
     */
    private static volatile DatabaseHelper instance;

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(ACGApplication.getContext());
                }
            }
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // Uses the application context, so the singleton never holds on to an Activity.
        super(context.getApplicationContext(), NAME, null, VERSION);
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tab_id stores the server's Tab id, apart from the local _id key; position keeps the
        // saved order.
        db.execSQL("CREATE TABLE " + TABLE_TABS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tab_id INTEGER NOT NULL, "
                + "name TEXT, "
                + "type INTEGER NOT NULL DEFAULT 0, "
                + "status INTEGER NOT NULL DEFAULT 0, "
                + "draggable INTEGER NOT NULL DEFAULT 0, "
                + "position INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_id TEXT NOT NULL DEFAULT '', "
                + "position INTEGER NOT NULL DEFAULT 0, "
                + "data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables only hold caches, so an upgrade starts them afresh.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TABS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
        onCreate(db);
    }
}
