/*
 * Keeps a per-user list of UserMessageVO rows in the messages table, each stored as its fastjson
 * text. saveMessages (or save) appends rows under a running position, loadMessages reads one
 * user's rows back in that position order, and clear empties the table for every user at once. All
 * calls work on the SQLiteDatabase given at construction.
 */
package com.ixdalia.lishijie.acgfun.data.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.ixdalia.lishijie.acgfun.bean.UserMessageVO;
import com.ixdalia.lishijie.acgfun.data.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Cached message rows of the "me" page, stored as JSON per user (UserMessageVO.userId) in the order
 * they were saved.
 */
public class MessageCache {

    private final SQLiteDatabase db;

    public MessageCache(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The messages saved for this user, oldest save first.
     */
    public List<UserMessageVO> loadMessages(String userId) {
        List<UserMessageVO> messages = new ArrayList<>();
        // A null userId is queried as the empty string, which is also how saveMessages stores a
        // null vo.userId, so the two meet in the same rows. _id breaks ties between rows with the
        // same position.
        Cursor cursor = db.query(DatabaseHelper.TABLE_MESSAGES, new String[]{"data"},
                "user_id = ?", new String[]{userId == null ? "" : userId},
                null, null, "position ASC, _id ASC");
        try {
            while (cursor.moveToNext()) {
                // A row whose JSON parses to null is skipped, so the list can be shorter than the
                // row count.
                UserMessageVO vo = JSON.parseObject(cursor.getString(0), UserMessageVO.class);
                if (vo != null) {
                    messages.add(vo);
                }
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * Appends the messages after the ones already saved.
     */
    public void saveMessages(List<UserMessageVO> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            // Positions continue from the row count of the whole table, not of one user: with 5
            // rows already stored, a batch of 2 gets positions 5 and 6. The count is taken inside
            // the transaction, together with the inserts.
            long position = DatabaseUtils.queryNumEntries(db, DatabaseHelper.TABLE_MESSAGES);
            for (UserMessageVO vo : messages) {
                ContentValues values = new ContentValues();
                values.put("user_id", vo.userId == null ? "" : vo.userId);
                values.put("position", position++);
                values.put("data", JSON.toJSONString(vo));
                db.insert(DatabaseHelper.TABLE_MESSAGES, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same as saveMessages: the newly fetched messages join the cache.
     */
    public void save(List<UserMessageVO> messages) {
        saveMessages(messages);
    }

    public void clear() {
        db.delete(DatabaseHelper.TABLE_MESSAGES, null, null);
    }
}
