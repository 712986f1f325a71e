/*
 * Creates and opens the SQLite database holding the Users table, keyed by a text user id.
 * getInstance hands out one shared helper for the process, built on the first call.
 */
package com.zenratra.auth.d;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 缓存用户数据库: the Users table UserDao reads, updatetime in seconds.
 */
public class UserDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "yf_auth_users.db";
    private static final int DB_VERSION = 1;

    private static UserDBHelper instance;

    private UserDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized UserDBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept because the helper lives as long as the process.
            instance = new UserDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Users (id TEXT PRIMARY KEY, name TEXT, icon TEXT, country TEXT, updatetime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version so far.
    }
}
