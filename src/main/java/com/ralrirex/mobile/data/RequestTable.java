/*
 * Defines the schema of request_table, created by DatabaseHelper.onCreate. Rows get an
 * autoincrement id plus text fields for the URL, request timing, package and device details.
 */
package com.ralrirex.mobile.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * 请求参数表
 **/
public class RequestTable {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table request_table(" +
                "id integer primary " +
                "key autoincrement," +
                "url varchar(20)," +
                "requestUir varchar(20)," +
                "requestTime varchar(20)," +
                "packageName varchar(20)," +
                "deviceModel varchar(20)," +
                "deviceOS varchar(20)" +
                ")");
    }
}
