/*
 * Stores recharge orders in recharge_table through a shared DatabaseHelper. createTable is called
 * only by DatabaseHelper.onCreate. saveRecharge opens the writable database, writes one row and
 * closes the database again.
 */
package com.ralrirex.mobile.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 充值单数据存储
 **/
public class RechargeStore {

    private static RechargeStore instance;
    private DatabaseHelper helper;

    public static RechargeStore getInstance(Context context) {
        if (instance == null)
            instance = new RechargeStore(context);
        return instance;
    }

    public RechargeStore (Context context) {
        helper = new DatabaseHelper(context, null);
    }

    public static void createTable(SQLiteDatabase db) {
        // Columns carry no declared type, so SQLite stores values with whatever type they arrive
        // as.
        db.execSQL("create table recharge_table(" +
                "uid," +
                "money," +
                "orderId," +
                "PRIMARY KEY (" + "'orderId'" + ")" +
                ")");
    }

    public void saveRecharge (String uid,
                              String money,
                              String orderId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // REPLACE keys on orderId. Saving order "A1" twice leaves one row holding the later uid
        // and money.
        db.execSQL("replace into recharge_table(uid,money,orderId)"
                        + " values(?,?,?)",
                new String[]{uid,money,orderId});
        db.close();
    }
}
