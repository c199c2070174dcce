/*
 * Opens the event database file and creates its single event table the first time the file is
 * made.
 */
package com.velvonex.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The plain SQLite store of tracked events (table "event").
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "velvonex_event.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // is_send starts at 0 for each new row, so every stored event counts as unsent until it is
        // updated; IF NOT EXISTS makes a repeated create harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS event (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, type INTEGER, uid TEXT, user_name TEXT, create_time INTEGER, "
                + "is_send INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
