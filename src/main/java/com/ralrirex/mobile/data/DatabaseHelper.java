/*
 * SQLite helper for the SDK database. On first creation it builds the request table and the
 * recharge table through their static createTable methods.
 */
package com.ralrirex.mobile.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

/**
 * 数据库
 **/
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(@Nullable Context context, @Nullable SQLiteDatabase.CursorFactory factory) {
        // The database is swl.db at version 1. onUpgrade does nothing, so a higher version would
        // leave existing tables unchanged.
        super(context, "swl.db", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RequestTable.createTable(db);
        RechargeStore.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
