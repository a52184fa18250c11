/*
 * Creates plain SQLiteCursor objects when passed to SQLiteDatabase as its cursor factory, and can
 * log each query first.
 */
package com.youku.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

/**
 * Plain SQLite cursors; with debug on, every query is logged.
 */
public class SugarCursorFactory implements SQLiteDatabase.CursorFactory {

    private final boolean debugEnabled;

    public SugarCursorFactory(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        if (debugEnabled) {
            // Logged when the cursor is created, once per query before any row is read; the flag
            // is fixed at construction.
            Log.d("db.query", query.toString());
        }
        return new SQLiteCursor(masterQuery, editTable, query);
    }
}
