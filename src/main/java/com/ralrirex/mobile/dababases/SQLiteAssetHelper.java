/*
 * Opens swl.db at version 1 and creates both tables when the file is first made. onUpgrade is
 * empty, so raising DB_VERSION would leave the existing schema as it is.
 */
package com.ralrirex.mobile.dababases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class SQLiteAssetHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "swl.db";

    public static final int DB_VERSION = 1;


    public SQLiteAssetHelper(@Nullable Context context, @Nullable SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so both
        // tables are created together in that one call.
        RequestStatistical.onCreate(db);
        RechargeTable.onCreate(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
