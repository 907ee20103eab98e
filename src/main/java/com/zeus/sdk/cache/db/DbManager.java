/*
 * Shares one SQLite database file, ares.db, across the cache DAOs through a process-wide singleton
 * that counts how many callers have it open. Callers must run init with a Context first, then pair
 * every openDatabase with one closeDatabase. The first open fetches the writable handle, and the
 * close that brings the count back to zero closes it.
 */
package com.zeus.sdk.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zeus.sdk.tools.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {
    private static final String TAG = DbManager.class.getName();

    private static DbManager instance = null;
    /**
     * Number of callers currently holding the database; openDatabase and closeDatabase are
     * synchronized, so the count and the handle change together.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private DbHelper dbHelper;
    private SQLiteDatabase database;

    private DbManager() {
    }

    public synchronized static DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    public void init(Context context) {
        dbHelper = new DbHelper(context);
    }

    /**
     * Only the call that moves the count from 0 to 1 asks the helper for a handle, and later
     * callers get that same object; without a prior init, dbHelper is null and this throws.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }


    private static class DbHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 2;

        DbHelper(Context context) {
            super(context, "ares.db", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table t_level (_id INTEGER(8) PRIMARY KEY, " +
                    "_level INTEGER(8), _time INTEGER(12), _data TEXT)");
            db.execSQL("create table t_pay_log (_id INTEGER(11) PRIMARY KEY, " +
                    "pay_no TEXT(64), _data TEXT)");
            db.execSQL("create table t_pay_result (_id INTEGER(8) PRIMARY KEY, " +
                    "pay_no TEXT(64), _data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.w(TAG, "Upgrading database from version " +
                    oldVersion + " to " + newVersion +
                    ", which will destroy all old data");
            // For a version 1 database only the two payment tables are created, and t_level is
            // left as it is.
            if (oldVersion == 1) {
                db.execSQL("create table t_pay_log (_id INTEGER(11) PRIMARY KEY, " +
                        "pay_no TEXT(64), _data TEXT)");
                db.execSQL("create table t_pay_result (_id INTEGER(8) PRIMARY KEY, " +
                        "pay_no TEXT(64), _data TEXT)");
            }
        }
    }
}
