/*
 * Keeps recharge records (uid, money, orderId) in recharge_table of the swl.db database opened by
 * SQLiteAssetHelper, and reports their row count and total money. SQLiteAssetHelper calls onCreate
 * when the database file is first created. add writes with a replace keyed on orderId.
 */
package com.ralrirex.mobile.dababases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RechargeTable {

    public static final String TABLE_NAME = "recharge_table";

    private SQLiteAssetHelper helper;
    private static RechargeTable mInstance;

    public RechargeTable(Context context) {
        this.helper = new SQLiteAssetHelper(context, null);
    }


    /**
     * Lazily created and unsynchronized; the Context from the first call is the one kept.
     */
    public static RechargeTable getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RechargeTable(context);
        }

        return mInstance;
    }

    public static void onCreate(SQLiteDatabase db) {
        // orderId is the primary key and the columns declare no type, so a second add with the
        // same orderId replaces the earlier row.
        String createSQL = "create table " + TABLE_NAME + "(uid,money,orderId,PRIMARY KEY ('orderId'))";
        db.execSQL(createSQL);
    }


    /**
     * 添加或取代一条数据
     *
     * @param uid
     * @param money
     * @param orderId
     */
    public void add(String uid, String money, String orderId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "replace into " + TABLE_NAME + "(uid,money,orderId) values(?,?,?)";
        db.execSQL(sql, new String[]{uid, money, orderId});
        // Each add opens and then closes the database.
        db.close();
    }


    public int getCount() {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        String sql = "select count(*) from " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);

        // count(*) always returns exactly one row, and that row reads 0 on an empty table.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("count(*)"));
        }
        cursor.close();
        return count;
    }


    public float getRechargeSum() {
        SQLiteDatabase db = helper.getWritableDatabase();
        float sum = 0f;
        String sql = "select sum(money) from " + TABLE_NAME + " as total";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            // money is stored as text by add, and SQLite's sum converts numeric text: rows "6" and
            // "30" give 36.
            sum = cursor.getFloat(cursor.getColumnIndex("sum(money)"));
        }
        cursor.close();
        return sum;
    }
}
